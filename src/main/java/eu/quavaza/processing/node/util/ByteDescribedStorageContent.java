package eu.quavaza.processing.node.util;

import eu.quavaza.enhancement.bibref.EnhancementUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.storage.QuavazaStorage;

import java.io.IOException;
import java.util.List;

/**
 * Fetches the files of a content part as bytes.
 */
public class ByteDescribedStorageContent {

	/**
	 * Looks the part up among parts added to the message, then among fetched handles, then in
	 * storage (see {@link EnhancementUtils#getContents}).
	 * 
	 * @return one entry per file; empty when the part is absent
	 */
	public static List<DescribedStorageContent<byte[]>> fetch(QuavazaStorage storage, EnhancerProcessMessage message,
			String partId) {
		try {
			byte[][] contents = EnhancementUtils.getContents(storage, message, partId);
			// The descriptor is looked up only when the part has contents, so a missing part costs
			// one lookup and yields an empty list.
			return DescribedStorageContent.describe(contents,
					contents != null ? EnhancementUtils.getContentPartInfo(storage, message, partId) : null);
		} catch (QuavazaServiceException | IOException e) {
			// Checked failures are rethrown unchecked, naming the part and the message id.
			throw new RuntimeException("Cannot fetch part " + partId + " of " + message.getId(), e);
		}
	}
}
