/* Stand-in for the framework's older YId (pl.edu.sybeto.model.bwmeta.y): an identifier of an element. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * The value of an identifier (DOI, ISSN, zbl-item-id...); its scheme is not kept.
 */
public class YId {

	private final String value;

	public YId(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
