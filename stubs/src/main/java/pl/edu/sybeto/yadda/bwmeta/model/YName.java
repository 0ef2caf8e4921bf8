/* Stand-in for the framework's YName (pl.edu.sybeto.yadda.bwmeta.model): a typed name (title, person name part). */
package pl.edu.sybeto.yadda.bwmeta.model;

/**
 * A name of a given type ("canonical", "surname", "forenames", ...).
 */
public class YName {

	private final String type;

	private final YRichText richText;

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

	/**
	 * Returns the name as plain text.
	 */
	public String getText() {
		return richText.toPlainText();
	}
}
