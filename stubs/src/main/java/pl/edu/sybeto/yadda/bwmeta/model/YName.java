/* Stand-in for the framework's YName (pl.edu.sybeto.yadda.bwmeta.model): a typed name (title, person name part). */
package pl.edu.sybeto.yadda.bwmeta.model;

import java.util.List;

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

	/**
	 * Returns the first name of the type in the list, or null.
	 */
	static YName first(List<YName> names, String type) {
		for (YName name : names) {
			if (type.equals(name.getType())) {
				return name;
			}
		}
		return null;
	}
}
