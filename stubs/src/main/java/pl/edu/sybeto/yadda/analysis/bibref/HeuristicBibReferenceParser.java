/* Stand-in for the citation parsers the host hands in (the framework's IReferenceParser of
 * pl.edu.sybeto.yadda.tools.content and BibReferenceParser<BibEntry> of pl.edu.sybeto.yadda.analysis.bibref): splits one
 * citation into fields on the punctuation of common citation styles (AMS, Springer, APA/Harvard). */
package pl.edu.sybeto.yadda.analysis.bibref;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.yadda.tools.content.IReferenceParser;
import pl.edu.sybeto.yadda.tools.metadata.model.DocAuthor;
import pl.edu.sybeto.yadda.tools.metadata.model.DocMetadata;
import pl.edu.sybeto.yadda.tools.metadata.model.DocReference;

/**
 * Heuristic citation parser. Reads the leading author list ("A. Smith and B. Jones," or "Smith, J., Jones, B.:"),
 * an optional year after it ("(1999)."), the title (quoted, or up to the next comma or full stop), then takes year,
 * pages, number and volume out of the rest by their patterns; what remains is the journal, the proceedings, or the
 * publisher and place, by the words it contains. Fields are BibTeX-like: author "Surname, Given", pages "a--b".
 */
public class HeuristicBibReferenceParser implements IReferenceParser, BibReferenceParser<BibEntry> {

	private static final String SURNAME = "(?:(?:van|von|der|den|de|da|di|du|le|la)\\s+)*\\p{Lu}[\\p{L}'’]+(?:-\\p{Lu}[\\p{L}'’]+)*";

	private static final String INITIALS = "\\p{Lu}\\p{Ll}?\\.(?:\\s?-?\\s?\\p{Lu}\\p{Ll}?\\.)*";

	/** Surname in group 1, given names in group 2. */
	private static final Pattern SURNAME_FIRST = Pattern.compile("(" + SURNAME + "),\\s*(" + INITIALS
			+ "|\\p{Lu}\\p{Ll}+(?:\\s" + INITIALS + ")?)");

	/** Given names in group 1, surname in group 2. */
	private static final Pattern GIVEN_FIRST = Pattern.compile("(" + INITIALS + ")\\s*(" + SURNAME + ")");

	private static final Pattern AUTHOR_SEPARATOR = Pattern.compile(",?\\s*(?:and|&)\\s+|[,;]\\s*");

	private static final Pattern ET_AL = Pattern.compile(",?\\s*et\\s*al\\.?");

	private static final Pattern LEADING_YEAR = Pattern.compile("\\s*[.,]?\\s*\\(?((?:1[6-9]|20)\\d\\d)[a-z]?\\)?[.,:]?\\s");

	private static final Pattern YEAR = Pattern.compile("\\(((?:1[6-9]|20)\\d\\d)[a-z]?\\)|\\b((?:1[6-9]|20)\\d\\d)[a-z]?\\b");

	private static final Pattern PAGES = Pattern.compile("(?:pp?\\.\\s*)?\\b(\\d+)\\s*-+\\s*(\\d+)\\b|pp?\\.\\s*(\\d+)\\b");

	private static final Pattern VOLUME_NUMBER = Pattern.compile("\\b(\\d+)\\s*\\((\\d+)\\)");

	private static final Pattern NUMBER = Pattern.compile("(?i)\\b(?:no|nr|issue)\\.?\\s*(\\d+)\\b");

	private static final Pattern VOLUME = Pattern.compile("(?i)\\b(?:vol|volume|bd)\\.?\\s*(\\d+)\\b|\\b(\\d+)\\b");

	private static final Pattern THESIS = Pattern.compile("(?i)\\b(?:ph\\.?\\s?d\\.?|doctoral|dissertation|thesis)\\b");

	private static final Pattern PROCEEDINGS = Pattern.compile("(?i)^in:?\\s|\\b(?:proc\\.|proceedings|conference|symposium|workshop|congress)");

	private static final String[] QUOTES = { "\"", "”", "’", "»" };

	@Override
	public DocReference parse(String text) {
		BibEntry entry = parseBibReference(text);
		if (entry == null) {
			return null;
		}
		DocMetadata metadata = new DocMetadata();
		String type = entry.getFirstFieldValue("type");
		metadata.setType("article".equals(type) ? DocMetadata.DocType.ARTICLE : "book".equals(type)
				? DocMetadata.DocType.BOOK : "inproceedings".equals(type) ? DocMetadata.DocType.INPROCEEDINGS
						: "phdthesis".equals(type) ? DocMetadata.DocType.PHDTHESIS : DocMetadata.DocType.OTHER);
		for (String author : entry.getAllFieldValues("author")) {
			metadata.getAuthors().add(new DocAuthor(StringUtils.substringBefore(author, ", "),
					StringUtils.substringAfter(author, ", ")));
		}
		metadata.setTitle(entry.getFirstFieldValue("title"));
		metadata.setJournal(entry.getFirstFieldValue("journal"));
		metadata.setVolume(entry.getFirstFieldValue("volume"));
		metadata.setNumber(entry.getFirstFieldValue("number"));
		metadata.setYear(entry.getFirstFieldValue("year"));
		String pages = entry.getFirstFieldValue("pages");
		metadata.setPageFrom(StringUtils.substringBefore(pages, "--"));
		metadata.setPageTo(StringUtils.trimToNull(StringUtils.substringAfter(pages, "--")));
		metadata.setPublisher(entry.getFirstFieldValue("publisher"));
		metadata.setCity(entry.getFirstFieldValue("location"));
		return new DocReference(metadata);
	}

	@Override
	public BibEntry parseBibReference(String text) {
		String rest = PlainTextBibReferenceExtractor.LABEL
				.matcher(text.replaceAll("[\u2010-\u2015]", "-").replaceAll("\\s+", " ").trim()).replaceFirst("");
		if (rest.length() == 0) {
			return null;
		}
		BibEntry entry = new BibEntry();
		rest = rest.substring(readAuthors(rest, entry));
		boolean commaStyle = rest.startsWith(",") || entry.getAllFields("author") == null;
		Matcher year = LEADING_YEAR.matcher(rest);
		if (year.lookingAt()) {
			entry.addField("year", year.group(1));
			rest = rest.substring(year.end());
			commaStyle = false;
		}
		rest = rest.replaceFirst("^[\\s.,:;]+", "");
		int titleEnd = rest.matches("^[\"“‘«].*") ? StringUtils.indexOfAny(rest.substring(1), QUOTES) + 1 : 0;
		if (titleEnd > 0) {
			entry.addField("title", rest.substring(1, titleEnd).replaceFirst("[.,]$", ""));
		} else {
			Matcher end = Pattern.compile(commaStyle ? ",\\s|[.?!]\\s" : "[.?!]\\s|,\\s(?!.*[.?!]\\s)").matcher(rest + " ");
			titleEnd = end.find() ? end.start() : rest.length();
			entry.addField("title", rest.substring(0, titleEnd) + (rest.startsWith("?", titleEnd) ? "?" : ""));
		}
		readVenue(rest.substring(Math.min(titleEnd + 1, rest.length())), entry);
		return entry;
	}

	/**
	 * Adds the authors found at the start of the text; returns the position after them. The first author fixes the
	 * name order of the rest.
	 */
	private int readAuthors(String text, BibEntry entry) {
		Pattern name = SURNAME_FIRST.matcher(text).lookingAt() ? SURNAME_FIRST : GIVEN_FIRST;
		int surname = name == SURNAME_FIRST ? 1 : 2;
		int pos = 0;
		int at = 0;
		Matcher m = name.matcher(text);
		while (m.region(at, text.length()).lookingAt()) {
			entry.addField("author", m.group(surname) + ", " + m.group(3 - surname));
			pos = m.end();
			Matcher separator = AUTHOR_SEPARATOR.matcher(text).region(pos, text.length());
			if (!separator.lookingAt()) {
				break;
			}
			at = separator.end();
		}
		Matcher etAl = ET_AL.matcher(text).region(pos, text.length());
		return pos > 0 && etAl.lookingAt() ? etAl.end() : pos;
	}

	/**
	 * Takes year, pages, number and volume out of the text after the title, then reads the type and the journal,
	 * proceedings, school or publisher from the comma-separated pieces left.
	 */
	private void readVenue(String venue, BibEntry entry) {
		venue = venue.replaceFirst("\\.\\s*$", "");
		boolean thesis = THESIS.matcher(venue).find();
		boolean proceedings = PROCEEDINGS.matcher(venue).find();
		Matcher m = YEAR.matcher(venue);
		String year = null;
		boolean parenthesized = false;
		int start = 0;
		int end = 0;
		while (m.find()) {
			if (!parenthesized) {
				year = StringUtils.defaultString(m.group(1), m.group(2));
				parenthesized = m.group(1) != null;
				start = m.start();
				end = m.end();
			}
		}
		if (year != null && entry.getFirstFieldValue("year") == null) {
			entry.addField("year", year);
		}
		venue = venue.substring(0, start) + venue.substring(end);
		m = PAGES.matcher(venue);
		if (m.find()) {
			entry.addField("pages", m.group(1) != null ? m.group(1) + "--" + m.group(2) : m.group(3));
			venue = cut(venue, m);
		}
		m = VOLUME_NUMBER.matcher(venue);
		if (m.find()) {
			entry.addField("volume", m.group(1));
			entry.addField("number", m.group(2));
			venue = cut(venue, m);
		}
		m = NUMBER.matcher(venue);
		if (entry.getFirstFieldValue("number") == null && m.find()) {
			entry.addField("number", m.group(1));
			venue = cut(venue, m);
		}
		m = VOLUME.matcher(venue);
		if (!thesis && entry.getFirstFieldValue("volume") == null && m.find()) {
			entry.addField("volume", StringUtils.defaultString(m.group(1), m.group(2)));
			venue = cut(venue, m);
		}
		List<String> pieces = new ArrayList<String>();
		for (String piece : venue.replaceFirst("(?i)^\\s*in:?\\s", "").split("[,;]")) {
			piece = piece.replaceAll("^[\\s.:()]+|[\\s:()]+$", "");
			if (piece.length() > 0 && !(thesis && THESIS.matcher(piece).find())) {
				pieces.add(piece);
			}
		}
		if (thesis) {
			entry.setType("phdthesis");
			putPublisher(pieces, entry);
		} else if (proceedings) {
			entry.setType("inproceedings");
			if (!pieces.isEmpty()) {
				entry.addField("journal", pieces.remove(0));
			}
			putPublisher(pieces, entry);
		} else if (entry.getFirstFieldValue("volume") != null) {
			entry.setType("article");
			if (!pieces.isEmpty()) {
				entry.addField("journal", pieces.get(0));
			}
		} else if (!pieces.isEmpty()) {
			entry.setType("book");
			putPublisher(pieces, entry);
		} else {
			entry.setType("misc");
		}
	}

	/**
	 * "Place: Publisher" in one piece, or "Publisher, Place" in two.
	 */
	private void putPublisher(List<String> pieces, BibEntry entry) {
		if (pieces.isEmpty()) {
			return;
		}
		if (pieces.get(0).contains(":")) {
			entry.addField("publisher", StringUtils.substringAfter(pieces.get(0), ":").trim());
			entry.addField("location", StringUtils.substringBefore(pieces.get(0), ":").trim());
		} else {
			entry.addField("publisher", pieces.get(0));
			if (pieces.size() > 1) {
				entry.addField("location", pieces.get(1));
			}
		}
	}

	private String cut(String text, Matcher m) {
		return text.substring(0, m.start()) + text.substring(m.end());
	}
}
