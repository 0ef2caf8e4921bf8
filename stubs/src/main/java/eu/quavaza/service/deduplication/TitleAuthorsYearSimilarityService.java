/*
 * Stand-in for the host's similarity service (SimilarityService): compares two duplicate documents on
 * their titles, author names and publication years.
 */
package eu.quavaza.service.deduplication;

import eu.quavaza.service.deduplication.model.DuplicateDocument;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Similarity = 0.6 title + 0.3 authors + 0.1 year. Titles are compared by edit distance after
 * lower-casing and dropping punctuation, authors by the overlap of their name words, years by equality.
 */
public class TitleAuthorsYearSimilarityService implements SimilarityService<DuplicateDocument> {

	@Override
	public Double measureSimilarity(DuplicateDocument a, DuplicateDocument b) {
		return (6 * titleSimilarity(a.getOriginalTitle(), b.getOriginalTitle())
				+ 3 * authorsSimilarity(a.getAuthorFullNames(), b.getAuthorFullNames())
				+ (year(a.getPublicationDate()) == year(b.getPublicationDate()) ? 1 : 0)) / 10;
	}

	private static double titleSimilarity(String a, String b) {
		String na = normalize(a);
		String nb = normalize(b);
		int length = Math.max(na.length(), nb.length());
		return length == 0 ? 1 : 1 - (double) StringUtils.getLevenshteinDistance(na, nb) / length;
	}

	private static double authorsSimilarity(List<String> a, List<String> b) {
		Set<String> wa = words(a);
		Set<String> wb = words(b);
		if (wa.isEmpty() && wb.isEmpty()) {
			return 1;
		}
		Set<String> common = new HashSet<String>(wa);
		common.retainAll(wb);
		wa.addAll(wb);
		return (double) common.size() / wa.size();
	}

	private static Set<String> words(List<String> names) {
		Set<String> words = new HashSet<String>();
		if (names != null) {
			for (String name : names) {
				for (String word : StringUtils.split(normalize(name))) {
					words.add(word);
				}
			}
		}
		return words;
	}

	private static String normalize(String text) {
		return StringUtils.defaultString(text).toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
	}

	/**
	 * @return the year of the date, -1 for none
	 */
	static int year(Date date) {
		if (date == null) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}
}
