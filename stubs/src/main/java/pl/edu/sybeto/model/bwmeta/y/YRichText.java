/* Stand-in for the framework's older YRichText (pl.edu.sybeto.model.bwmeta.y): text that may contain inline XML markup
 * such as MathML. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Text that may contain inline XML markup (e.g. MathML), kept as a string.
 */
public class YRichText {

	private static final Pattern TAGS = Pattern.compile("<[^>]*>");

	private final String text;

	public YRichText(String text) {
		this.text = text;
	}

	/**
	 * Returns the text as given, markup included.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns the text without markup, XML entities decoded.
	 */
	public String toPlainText() {
		return StringEscapeUtils.unescapeXml(TAGS.matcher(text).replaceAll(""));
	}
}
