/* Stand-in for the framework's YId (pl.edu.sybeto.yadda.bwmeta.model): an identifier in a scheme. */
package pl.edu.sybeto.yadda.bwmeta.model;

/**
 * An identifier: scheme (id class, e.g. "bwmeta1.id-class.MR") and value.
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
