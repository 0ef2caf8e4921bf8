package eu.quavaza.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Renders Y rich texts (text with markup) as strings with selected markup only.
 */
public final class XmlFilterUtils {

	/**
	 * A MathML formula: a math element, with or without a prefix.
	 */
	private static final Pattern MML_PATTERN = Pattern.compile(
			"<(\\w+:)?math\\b[^>]*/>|<(\\w+:)?math\\b.*?</(\\w+:)?math\\s*>", Pattern.DOTALL);

	/**
	 * Matches any tag; the text between tags stays.
	 */
	private static final Pattern TAG_PATTERN = Pattern.compile("<[^>]*>");

	private XmlFilterUtils() {
	}

	/**
	 * Keeps the text and the MathML formulas; other tags are dropped, their text kept.
	 */
	public static String onlyTextAndMML(pl.edu.sybeto.yadda.bwmeta.model.YRichText text) {
		return onlyTextAndMML(text.getText());
	}

	/**
	 * Drops the MathML formulas and all tags, leaving plain text with single spaces.
	 */
	public static String removeMMLAndNoTags(pl.edu.sybeto.yadda.bwmeta.model.YRichText text) {
		return removeMMLAndNoTags(text.getText());
	}

	/**
	 * Drops the MathML formulas and all tags, leaving plain text with single spaces.
	 */
	public static String removeMMLAndNoTags(pl.edu.sybeto.model.bwmeta.y.YRichText text) {
		return removeMMLAndNoTags(text.getText());
	}

	private static String onlyTextAndMML(String text) {
		StringBuilder result = new StringBuilder();
		Matcher m = MML_PATTERN.matcher(text);
		int last = 0;
		while (m.find()) {
			// Tags are dropped only between formulas; each formula is copied with its markup
			// unchanged.
			result.append(removeTags(text.substring(last, m.start()))).append(m.group());
			last = m.end();
		}
		return result.append(removeTags(text.substring(last))).toString();
	}

	private static String removeMMLAndNoTags(String text) {
		// Formulas become a space so the words around them do not join. Entities are decoded only
		// after the tags are gone, so an escaped "&lt;b&gt;" stays text.
		String plain = removeTags(MML_PATTERN.matcher(text).replaceAll(" "));
		return StringEscapeUtils.unescapeXml(plain).replaceAll("\\s+", " ").trim();
	}

	private static String removeTags(String text) {
		return TAG_PATTERN.matcher(text).replaceAll("");
	}
}
