package eu.quavaza.service.storage;

import java.io.Serializable;
import java.util.Date;

/**
 * Descriptor of a content part made of one or more files: owning record id, part id, total size,
 * mime type, and per file its target name and specific uses.
 */
public class ContentPartInfo implements Serializable {

	private static final long serialVersionUID = -4728262366127300941L;

	private String eID;
	private String partId;
	/**
	 * Total bytes across all files; StoredContentPartBuilder sums the file lengths.
	 */
	private long size;
	private String mime;
	private String[] targetFileName;
	private Date timestamp;
	private String[][] specificUse;

	public ContentPartInfo(String eID, String partId, long size, String mime, String[] targetFileName,
			Date timestamp, String[][] specificUse) {
		this.eID = eID;
		this.partId = partId;
		this.size = size;
		this.mime = mime;
		// Arrays are kept as given, not copied; changes by the caller show through.
		this.targetFileName = targetFileName;
		this.timestamp = timestamp;
		this.specificUse = specificUse;
	}

	public String geteID() {
		return eID;
	}

	public String getPartId() {
		return partId;
	}

	public long getSize() {
		return size;
	}

	public String getMime() {
		return mime;
	}

	/**
	 * @return one name per file
	 */
	public String[] getTargetFileName() {
		return targetFileName;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * @return one array of specific uses per file
	 */
	public String[][] getSpecificUse() {
		return specificUse;
	}

	/**
	 * @return number of files of the part
	 */
	public int getNum() {
		// Counts names only; a null names array gives 0 whatever specificUse holds.
		return targetFileName != null ? targetFileName.length : 0;
	}
}
