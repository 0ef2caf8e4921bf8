package eu.quavaza.service.storage;

import java.io.File;
import java.io.Serializable;

/**
 * Handle to a local copy of one stored file. It may become invalid and must be released.
 */
public interface ContentFileHandle extends Serializable {

	/**
	 * @return the local file, or null when there is none
	 */
	File getFile();

	boolean isValid();

	/**
	 * Call once the local file is no longer needed, as the interface requires of every handle.
	 */
	void release();
}
