/* Stand-in for the framework's older YDescription (pl.edu.sybeto.model.bwmeta.y): a typed description (abstract) whose
 * text can be replaced. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * A description of a given type ("abstract", ...).
 */
public class YDescription {

	private final String type;

	private YRichText richText;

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

	public void setText(YRichText richText) {
		this.richText = richText;
	}
}
