/* Stand-in for the framework's YDate (pl.edu.sybeto.yadda.bwmeta.model): a typed date of an element. */
package pl.edu.sybeto.yadda.bwmeta.model;

/**
 * A date of a given type ("published", ...): year and the date text as found.
 */
public class YDate {

	private final String type;

	private final int year;

	private final String text;

	public YDate(String type, int year, String text) {
		this.type = type;
		this.year = year;
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public int getYear() {
		return year;
	}

	/**
	 * Returns the date as written, e.g. "1999" or "1998/99".
	 */
	public String getText() {
		return text;
	}
}
