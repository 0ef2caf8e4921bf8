/* Stand-in for the framework's older YDate (pl.edu.sybeto.model.bwmeta.y): a typed date of an element. */
package pl.edu.sybeto.model.bwmeta.y;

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

	public String getText() {
		return text;
	}
}
