/* Stand-in for the framework's YDescription (pl.edu.sybeto.yadda.bwmeta.model): a typed description (abstract). */
package pl.edu.sybeto.yadda.bwmeta.model;

/**
 * A description of a given type ("abstract", ...).
 */
public class YDescription {

	private final String type;

	private final YRichText richText;

	public YDescription(String type, YRichText richText) {
		this.type = type;
		this.richText = richText;
	}

	public String getType() {
		return type;
	}

	public YRichText getRichText() {
		return richText;
	}
}
