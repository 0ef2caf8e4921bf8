package eu.quavaza.common;

/**
 * Reads Roman numerals.
 */
public class RomanNumberFormat {

	private static final String DIGITS = "IVXLCDM";
	/**
	 * Indexed in step with DIGITS; keep both in the same order.
	 */
	private static final int[] VALUES = { 1, 5, 10, 50, 100, 500, 1000 };

	/**
	 * Returns the value of a Roman numeral in either case, e.g. "xiv" gives 14. A digit smaller
	 * than the next one is subtracted.
	 * 
	 * @throws NumberFormatException when the text holds a character that is not a Roman digit
	 */
	public static long parse(String roman) {
		long result = 0;
		String text = roman.toUpperCase();
		for (int i = 0; i < text.length(); i++) {
			int value = value(text.charAt(i));
			// Subtractive rule: "XIV" is 10 - 1 + 5 = 14. The last digit is always added, and an
			// empty string gives 0.
			if (i + 1 < text.length() && value < value(text.charAt(i + 1))) {
				result -= value;
			} else {
				result += value;
			}
		}
		return result;
	}

	private static int value(char digit) {
		int index = DIGITS.indexOf(digit);
		if (index < 0) {
			throw new NumberFormatException("Not a Roman digit: " + digit);
		}
		return VALUES[index];
	}
}
