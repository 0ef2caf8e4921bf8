/* Stand-in for the reference extractor the host hands in (an IBibReferenceExtractor of the framework package
 * pl.edu.sybeto.yadda.analysis.bibref): finds the references section of a plain text and splits it into references. */
package pl.edu.sybeto.yadda.analysis.bibref;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Takes the text after the last "References" (or "Bibliography", "Literature"...) heading line and splits it into
 * single references: at each label ("[1]", "[Sm99]", "1.", "(1)") when the first reference has one, otherwise at
 * blank lines when there are any, otherwise at lines that start with an author name after a line closing a reference.
 * Lines broken inside a hyphenated word are joined.
 */
public class PlainTextBibReferenceExtractor implements IBibReferenceExtractor {

	private static final Pattern HEADING = Pattern.compile("(?i)\\s*(?:[0-9]+\\.?\\s*)?(?:references?( and notes)?|"
			+ "bibliography|bibliographie|literature|literatur|literaturverzeichnis|works cited)\\s*:?\\s*");

	/** A reference label at the start of a line: "[1]", "[Sm99]", "(1)", "1." or "1)". */
	static final Pattern LABEL = Pattern.compile("^\\s*(?:\\[[^\\]]{1,12}\\]|\\(\\d{1,3}\\)|\\d{1,3}[.)](?=\\s))\\s*");

	private static final Pattern NAME_START = Pattern
			.compile("^(?:\\p{Lu}[\\p{L}'-]+,\\s*\\p{Lu}|(?:\\p{Lu}\\p{Ll}?\\.\\s?-?)+\\s*\\p{Lu}\\p{Ll}).*");

	@Override
	public String[] extractBibReferences(String text) {
		String[] lines = text.split("\r?\n");
		int start = -1;
		for (int i = 0; i < lines.length; i++) {
			if (HEADING.matcher(lines[i]).matches()) {
				start = i + 1;
			}
		}
		int first = Math.max(start, 0);
		int last = lines.length - 1;
		while (first <= last && StringUtils.isBlank(lines[first])) {
			first++;
		}
		while (last >= first && StringUtils.isBlank(lines[last])) {
			last--;
		}
		if (start < 0 || first > last) {
			return new String[0];
		}
		boolean labelled = LABEL.matcher(lines[first]).find();
		boolean paragraphs = false;
		for (int i = first; i <= last; i++) {
			paragraphs |= StringUtils.isBlank(lines[i]);
		}
		List<String> references = new ArrayList<String>();
		StringBuilder current = null;
		String previous = "";
		for (int i = first; i <= last; i++) {
			String line = lines[i].trim();
			boolean startsNew;
			if (labelled) {
				startsNew = LABEL.matcher(line).find();
			} else if (paragraphs) {
				startsNew = line.length() > 0 && previous.length() == 0;
			} else {
				startsNew = line.length() > 0 && (current == null || previous.matches(".*[.)]$")
						&& NAME_START.matcher(line).matches());
			}
			previous = line;
			if (line.length() == 0) {
				continue;
			}
			if (startsNew) {
				add(references, current);
				current = new StringBuilder(labelled ? LABEL.matcher(line).replaceFirst("") : line);
			} else if (current != null) {
				if (current.toString().matches("(?s).*\\p{Ll}-$") && Character.isLowerCase(line.charAt(0))) {
					current.setLength(current.length() - 1);
				} else {
					current.append(' ');
				}
				current.append(line);
			}
		}
		add(references, current);
		return references.toArray(new String[references.size()]);
	}

	private void add(List<String> references, StringBuilder reference) {
		if (reference != null && StringUtils.isNotBlank(reference.toString())) {
			references.add(reference.toString().trim());
		}
	}
}
