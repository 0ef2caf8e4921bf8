package eu.quavaza.processing.node.util;

import eu.quavaza.enhancement.bibref.EnhancementUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.storage.ContentFileHandle;
import eu.quavaza.service.storage.QuavazaStorage;

import java.util.List;

/**
 * Fetches the files of a stored content part as local file handles.
 */
public class FileHandleDescribedStorageContent {

	/**
	 * Takes the handles already fetched into the message, or else from storage (see
	 * {@link EnhancementUtils#getHandles}).
	 * 
	 * @return one entry per file; empty when the part is absent
	 */
	public static List<DescribedStorageContent<ContentFileHandle>> fetch(QuavazaStorage storage,
			EnhancerProcessMessage message, String partId) {
		try {
			ContentFileHandle[] handles = EnhancementUtils.getHandles(storage, message, partId);
			// The descriptor is fetched only when handles were found; otherwise the list is empty.
			return DescribedStorageContent.describe(handles,
					handles != null ? EnhancementUtils.getContentPartInfo(storage, message, partId) : null);
		} catch (QuavazaServiceException e) {
			// Only the service exception is caught and rethrown unchecked, naming the part and the
			// message id.
			throw new RuntimeException("Cannot fetch part " + partId + " of " + message.getId(), e);
		}
	}
}
