/* Stand-in for the framework's SimcatModelUtils (pl.edu.sybeto.yadda.service2.categorization): canonical form of the
 * language and category keys of the similarity/categorization models. */
package pl.edu.sybeto.yadda.service2.categorization;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Helpers of the similarity/categorization models.
 */
public final class SimcatModelUtils {

	/**
	 * Returns the key trimmed and lower-cased, so "EN " and "en" meet; null stays null.
	 */
	public static String normalize(String key) {
		return StringUtils.lowerCase(StringUtils.trim(key), Locale.ENGLISH);
	}
}
