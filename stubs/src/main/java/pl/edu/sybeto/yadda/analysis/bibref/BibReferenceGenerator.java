/* Stand-in for the framework's BibReferenceGenerator (pl.edu.sybeto.yadda.analysis.bibref): renders a BibEntry as a
 * one-line citation in a named style ("MLA", "Plain MLA Based"). */
package pl.edu.sybeto.yadda.analysis.bibref;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Renders a {@link BibEntry} as a one-line citation string in a named style.
 */
public class BibReferenceGenerator {

	/**
	 * Returns the citation text of the entry in the given style, or null for a null entry. "MLA" puts the title of
	 * anything but a book in quotation marks; "Plain MLA Based" is the same text without them, for use as a query.
	 * Fields read: author ("Surname, Given"), title, journal or booktitle, volume, number, year, pages ("a--b").
	 */
	public String toBibReference(BibEntry entry, String styleName, Object... hints) {
		if (entry == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		appendSentence(sb, authors(entry.getAllFieldValues("author")));
		String title = value(entry, "title");
		if (title != null && "MLA".equals(styleName) && !"book".equals(entry.getFirstFieldValue("type"))) {
			title = "\"" + (title.matches(".*[.?!]$") ? title : title + ".") + "\"";
		}
		appendSentence(sb, title);
		List<String> container = new ArrayList<String>();
		addIfPresent(container, "", StringUtils.defaultString(value(entry, "journal"), value(entry, "booktitle")));
		addIfPresent(container, "vol. ", value(entry, "volume"));
		addIfPresent(container, "no. ", value(entry, "number"));
		addIfPresent(container, "", value(entry, "year"));
		String pages = value(entry, "pages");
		if (pages != null) {
			pages = pages.replaceAll("\\s*-+\\s*", "-");
			container.add((pages.contains("-") ? "pp. " : "p. ") + pages);
		}
		appendSentence(sb, StringUtils.join(container, ", "));
		return sb.toString();
	}

	/**
	 * MLA author list: the first author inverted, a second one in natural order, "et al." for three or more.
	 */
	private String authors(List<String> authors) {
		if (authors.isEmpty()) {
			return null;
		}
		String first = StringUtils.removeEnd(authors.get(0).trim(), ",");
		if (authors.size() > 2) {
			return first + ", et al.";
		}
		return authors.size() == 1 ? first : first + ", and " + natural(authors.get(1));
	}

	private String natural(String author) {
		String surname = StringUtils.substringBefore(author, ",").trim();
		String given = StringUtils.substringAfter(author, ",").trim();
		return given.length() == 0 ? surname : given + " " + surname;
	}

	private String value(BibEntry entry, String field) {
		return StringUtils.trimToNull(entry.getFirstFieldValue(field));
	}

	private void addIfPresent(List<String> parts, String prefix, String value) {
		if (StringUtils.isNotBlank(value)) {
			parts.add(prefix + value);
		}
	}

	/**
	 * Appends a part as a sentence: separated by a space, closed with a full stop unless it already ends a sentence.
	 */
	private void appendSentence(StringBuilder sb, String part) {
		if (StringUtils.isBlank(part)) {
			return;
		}
		if (sb.length() > 0) {
			sb.append(' ');
		}
		sb.append(part);
		if (!part.matches(".*[.?!\"]$")) {
			sb.append('.');
		}
	}
}
