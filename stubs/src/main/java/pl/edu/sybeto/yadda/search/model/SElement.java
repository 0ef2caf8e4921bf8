/* Stand-in for the framework's SElement (pl.edu.sybeto.yadda.search.model): the flattened search-index record of one
 * bwmeta element. */
package pl.edu.sybeto.yadda.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The search-index record of one bwmeta element: ext id, default name, publication date, persons,
 * ids ("scheme###value"), free-form extra data and the full-text availability flags.
 */
public class SElement extends SObject {

	private String extId;

	private String defaultName;

	private SDate publishDate;

	private List<SElementContributor> persons = new ArrayList<SElementContributor>();

	private List<String> ids = new ArrayList<String>();

	private Object[] otherData;

	private boolean remoteContent;

	private boolean content;

	@Override
	public Type getType() {
		return Type.ELEMENT;
	}

	/**
	 * Tells whether the contributor's role is "author".
	 */
	public static boolean isAuthor(SElementContributor contributor) {
		return "author".equals(contributor.getRole());
	}

	/**
	 * Tells whether the contributor's role is "coauthor".
	 */
	public static boolean isCoauthor(SElementContributor contributor) {
		return "coauthor".equals(contributor.getRole());
	}

	public String getExtId() {
		return extId;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}

	public String getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	public SDate getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(SDate publishDate) {
		this.publishDate = publishDate;
	}

	public List<SElementContributor> getPersons() {
		return persons;
	}

	public List<String> getIds() {
		return ids;
	}

	public Object[] getOtherData() {
		return otherData;
	}

	public void setOtherData(Object[] otherData) {
		this.otherData = otherData;
	}

	public boolean isRemoteContent() {
		return remoteContent;
	}

	public void setRemoteContent(boolean remoteContent) {
		this.remoteContent = remoteContent;
	}

	/**
	 * Tells whether a local full text is present.
	 */
	public boolean hasContent() {
		return content;
	}

	/**
	 * Sets whether a local full text is present.
	 */
	public void hasContent(boolean content) {
		this.content = content;
	}
}
