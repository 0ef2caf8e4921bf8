/* Stand-in for the framework's older YDescription (pl.edu.sybeto.model.bwmeta.y): a description (abstract) whose text can
 * be replaced. */
package pl.edu.sybeto.model.bwmeta.y;

/**
 * A description (abstract).
 */
public class YDescription {

	private YRichText richText;

	public YDescription(YRichText richText) {
		this.richText = richText;
	}

	public YRichText getRichText() {
		return richText;
	}

	public void setText(YRichText richText) {
		this.richText = richText;
	}
}
