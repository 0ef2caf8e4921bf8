package eu.quavaza.common.MSC;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for Mathematics Subject Classification (MSC 2010) codes.
 */
public final class MSC2010Utils {

	/**
	 * Two digits, then a letter or '-', then two digits or "xx"; also the short forms "35" and
	 * "35B".
	 */
	private static final Pattern MSC_PATTERN = Pattern.compile("(\\d\\d)(?:([A-Za-z-])(\\d\\d|[xX][xX])?)?");

	private MSC2010Utils() {
	}

	/**
	 * Brings a code to MSC 2010 spelling: "35b20" gives "35B20", "35BXX" and "35B" give "35Bxx",
	 * "35-xx" and "35" give "35-XX".
	 * 
	 * @throws WrongMSCFormatException when the code has no MSC form
	 */
	public static String unify(String mscCode) throws WrongMSCFormatException {
		// The code is trimmed first, so " 35B20 " is accepted. A null code fails here with a
		// NullPointerException.
		Matcher m = MSC_PATTERN.matcher(mscCode.trim());
		if (!m.matches()) {
			throw new WrongMSCFormatException("Wrong MSC code format: " + mscCode);
		}
		String top = m.group(1);
		String middle = m.group(2);
		String low = m.group(3);
		// && binds tighter than ||. A bare "35", or a '-' middle with no low part or "xx", gives
		// the top level: "35-" and "35-xx" give "35-XX".
		if (middle == null || middle.equals("-") && (low == null || low.equalsIgnoreCase("xx"))) {
			return top + "-XX";
		}
		if (low == null || low.equalsIgnoreCase("xx")) {
			return top + middle.toUpperCase() + "xx";
		}
		// A '-' middle with digits stays as it is: "35-12" gives "35-12".
		return top + middle.toUpperCase() + low;
	}

	/**
	 * Thrown for text that is not an MSC code.
	 */
	public static class WrongMSCFormatException extends Exception {

		private static final long serialVersionUID = -2787370911315779620L;

		public WrongMSCFormatException(String message) {
			super(message);
		}
	}
}
