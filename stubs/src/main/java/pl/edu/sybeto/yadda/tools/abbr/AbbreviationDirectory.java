/* Stand-in for the framework's AbbreviationDirectory (pl.edu.sybeto.yadda.tools.abbr): matching of journal titles
 * and their abbreviations. */
package pl.edu.sybeto.yadda.tools.abbr;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Matches journal titles with their abbreviations, e.g. "J. Math." with "Journal of Mathematics".
 */
public final class AbbreviationDirectory {

	/** Words that abbreviations leave out. */
	private static final Set<String> STOP_WORDS = new HashSet<String>(Arrays.asList(
			"a", "an", "and", "the", "of", "on", "in", "for", "to", "de", "der", "die", "des", "du", "la", "le", "et", "und", "i"));

	/**
	 * Tells whether the characters of {@code a} appear in order in {@code b}, so "jmath" is a
	 * subsequence of "journalofmathematics".
	 */
	public static boolean checkIfSubsequence(String a, String b) {
		int j = 0;
		for (int i = 0; i < b.length() && j < a.length(); i++) {
			if (a.charAt(j) == b.charAt(i)) {
				j++;
			}
		}
		return j == a.length();
	}

	/**
	 * Returns one key for a journal title and its abbreviations: the lower-cased first letters of
	 * its words, leaving out words that abbreviations drop ("J. Math." and "Journal of
	 * Mathematics" both give "jm"). Null stays null.
	 */
	public static String getHash(String journalName) {
		if (journalName == null) {
			return null;
		}
		StringBuilder hash = new StringBuilder();
		for (String word : journalName.toLowerCase(Locale.ENGLISH).split("[^\\p{L}0-9]+")) {
			if (!word.isEmpty() && !STOP_WORDS.contains(word)) {
				hash.append(word.charAt(0));
			}
		}
		return hash.toString();
	}
}
