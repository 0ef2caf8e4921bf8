/* Stand-in for the framework's older YName (pl.edu.sybeto.model.bwmeta.y): a typed name whose text can be replaced. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * A name of a given type ("canonical", "surname", "forenames", ...).
 */
public class YName {

	private final String type;

	private YRichText richText;

	public YName(String type, YRichText richText) {
		this.type = type;
		this.richText = richText;
	}

	public String getType() {
		return type;
	}

	public YRichText getRichText() {
		return richText;
	}

	public void setText(YRichText richText) {
		this.richText = richText;
	}
}
