package eu.quavaza.service.storage;

import java.io.Serializable;

/**
 * One metadata part of a record: owning record id, part id and content (normally XML).
 */
public class MetadataPart implements Serializable {

	private static final long serialVersionUID = 3190558924155620143L;

	private String eID;
	private String partId;
	private String content;

	public MetadataPart(String eID, String partId, String content) {
		this.eID = eID;
		this.partId = partId;
		this.content = content;
	}

	public String geteID() {
		return eID;
	}

	public String getPartId() {
		return partId;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Parts are handed out live by ItemRecord, so this changes what getBaseNLM and getCurrentNLM
	 * return.
	 */
	public void setContent(String content) {
		this.content = content;
	}
}
