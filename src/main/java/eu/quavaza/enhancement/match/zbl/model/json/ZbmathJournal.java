/*
 * Jackson binding bean for the journal block of a zbMATH result. The class-level naming strategy
 * maps each camel-case property to its snake-case key, while single-word fields keep their names.
 */
package eu.quavaza.enhancement.match.zbl.model.json;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * Journal of a zbMATH result. The JSON keys are in snake case (short_title), as the zbMATH API writes them.
 */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class ZbmathJournal {

	private String title;
	private String shortTitle;
	private String issn;
	/**
	 * Volume and issue are kept as text, so no number parsing happens when binding.
	 */
	private String volume;
	private String issue;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getIssn() {
		return issn;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}
}
