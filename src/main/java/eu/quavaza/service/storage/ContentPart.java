/*
 * Wraps the single file name in a one-element array with one empty uses array, so getNum returns 1
 * and file 0 has no specific uses.
 */
package eu.quavaza.service.storage;

import java.util.Date;

/**
 * Single-file content part; the type given is not kept.
 */
public class ContentPart extends ContentPartInfo {

	private static final long serialVersionUID = 8825069125286563290L;

	public enum ContentPartType {
		PLAINTEXT_INDEX
	}

	public ContentPart(String eID, String partId, ContentPartType type, long size, String mime, String fileName,
			Date timestamp) {
		super(eID, partId, size, mime, new String[] { fileName }, timestamp, new String[][] { {} });
	}
}
