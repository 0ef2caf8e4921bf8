/* Stand-in for the framework's SDate (pl.edu.sybeto.yadda.search.model): a date of a search-index record. */
package pl.edu.sybeto.yadda.search.model;

import java.util.Date;

/**
 * A date of a search-index record; the concrete date may be unknown (null).
 */
public class SDate {

	private Date date;

	public SDate(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}
}
