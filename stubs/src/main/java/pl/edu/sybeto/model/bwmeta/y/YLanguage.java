/* Stand-in for the framework's YLanguage (pl.edu.sybeto.model.bwmeta.y): the languages of the Y model with their ISO
 * 639-1 and ISO 639-2 (bibliographic and terminological) codes. */
package pl.edu.sybeto.model.bwmeta.y;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A language; several codes (2- and 3-letter, and the lower-case English name) map to one constant.
 */
public enum YLanguage {

	AFRIKAANS("af", "afr"),
	ALBANIAN("sq", "alb", "sqi"),
	ARABIC("ar", "ara"),
	ARMENIAN("hy", "arm", "hye"),
	BASQUE("eu", "baq", "eus"),
	BELARUSIAN("be", "bel"),
	BOSNIAN("bs", "bos"),
	BULGARIAN("bg", "bul"),
	CATALAN("ca", "cat"),
	CHINESE("zh", "chi", "zho"),
	CROATIAN("hr", "hrv"),
	CZECH("cs", "cze", "ces"),
	DANISH("da", "dan"),
	DUTCH("nl", "dut", "nld"),
	ENGLISH("en", "eng"),
	ESPERANTO("eo", "epo"),
	ESTONIAN("et", "est"),
	FINNISH("fi", "fin"),
	FRENCH("fr", "fre", "fra"),
	GEORGIAN("ka", "geo", "kat"),
	GERMAN("de", "ger", "deu"),
	GREEK("el", "gre", "ell"),
	HEBREW("he", "heb"),
	HINDI("hi", "hin"),
	HUNGARIAN("hu", "hun"),
	ICELANDIC("is", "ice", "isl"),
	INDONESIAN("id", "ind"),
	IRISH("ga", "gle"),
	ITALIAN("it", "ita"),
	JAPANESE("ja", "jpn"),
	KAZAKH("kk", "kaz"),
	KOREAN("ko", "kor"),
	LATIN("la", "lat"),
	LATVIAN("lv", "lav"),
	LITHUANIAN("lt", "lit"),
	MACEDONIAN("mk", "mac", "mkd"),
	NORWEGIAN("no", "nor", "nb", "nob", "nn", "nno"),
	PERSIAN("fa", "per", "fas"),
	POLISH("pl", "pol"),
	PORTUGUESE("pt", "por"),
	ROMANIAN("ro", "rum", "ron"),
	RUSSIAN("ru", "rus"),
	SERBIAN("sr", "srp"),
	SLOVAK("sk", "slo", "slk"),
	SLOVENIAN("sl", "slv"),
	SPANISH("es", "spa"),
	SWEDISH("sv", "swe"),
	TURKISH("tr", "tur"),
	UKRAINIAN("uk", "ukr"),
	VIETNAMESE("vi", "vie"),
	MULTIPLE("mul"),
	UNDETERMINED("und");

	private static final Map<String, YLanguage> BY_CODE = new HashMap<String, YLanguage>();

	static {
		for (YLanguage language : values()) {
			BY_CODE.put(language.name().toLowerCase(Locale.ENGLISH), language);
			for (String code : language.codes) {
				BY_CODE.put(code, language);
			}
		}
	}

	private final String[] codes;

	private YLanguage(String... codes) {
		this.codes = codes;
	}

	/**
	 * Returns the ISO 639-1 code, or the ISO 639-2 code where there is none.
	 */
	public String getShortCode() {
		return codes[0];
	}

	/**
	 * Returns the language of an ISO 639-1/639-2 code or English name, case-insensitive; UNDETERMINED for unknown
	 * codes.
	 */
	public static YLanguage byCode(String code) {
		YLanguage language = BY_CODE.get(code.toLowerCase(Locale.ENGLISH));
		return language != null ? language : UNDETERMINED;
	}
}
