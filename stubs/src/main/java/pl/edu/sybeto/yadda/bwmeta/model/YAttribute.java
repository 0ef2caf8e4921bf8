/* Stand-in for the framework's attribute type of relations (pl.edu.sybeto.yadda.bwmeta.model): a key with a rich-text
 * value. */
package pl.edu.sybeto.yadda.bwmeta.model;

/**
 * A keyed attribute with a rich-text value.
 */
public class YAttribute {

	private final String key;

	private final YRichText richValue;

	public YAttribute(String key, YRichText richValue) {
		this.key = key;
		this.richValue = richValue;
	}

	public String getKey() {
		return key;
	}

	public YRichText getRichValue() {
		return richValue;
	}
}
