package eu.quavaza.enhancement.pdf2textviaocr;

/**
 * Languages known to tesseract, by document language code (xml:lang) and tesseract code.
 */
public enum TesseractLanguage {

	English("en", "eng"),
	German("de", "deu");

	private final String code;
	private final String tesseractCode;

	TesseractLanguage(String code, String tesseractCode) {
		this.code = code;
		this.tesseractCode = tesseractCode;
	}

	public String getTesseractCode() {
		return tesseractCode;
	}

	/**
	 * @return the language with the given document language code, or the default
	 */
	public static TesseractLanguage byCode(String code, TesseractLanguage defaultLanguage) {
		for (TesseractLanguage language : values()) {
			// Only the exact code matches: "en-US" does not match "en". A null code matches
			// nothing and gives the default.
			if (language.code.equalsIgnoreCase(code)) {
				return language;
			}
		}
		return defaultLanguage;
	}
}
