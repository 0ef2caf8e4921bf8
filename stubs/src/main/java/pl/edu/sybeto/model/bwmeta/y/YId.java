/* Stand-in for the framework's older YId (pl.edu.sybeto.model.bwmeta.y): an identifier of an element in a scheme. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * An identifier: scheme (e.g. "doi", "issn", "zbl-item-id") and value.
 */
public class YId {

	private final String scheme;

	private final String value;

	public YId(String scheme, String value) {
		this.scheme = scheme;
		this.value = value;
	}

	public String getScheme() {
		return scheme;
	}

	public String getValue() {
		return value;
	}
}
