/*
 * Read-only pair of a page type (first, last or undefined) and its string value, set once in the
 * constructor.
 */
package eu.quavaza.processing.index.plugin.model;

public class SPageHolder {

	public static enum SPageType {
		FIRST_PAGE,
		LAST_PAGE,
		UNDEFINED
	}
	
	private SPageType type;
	private String value;
	
	public SPageHolder(SPageType type, String value) {
		this.type = type;
		this.value = value;
	}
	
	public SPageType getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	
	
}
