/*
 * Logs at debug level the id of each message and, for each configured part id, the specific uses
 * and target file name of every described content fetched for it; nothing is written to storage.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.util.DescribedStorageContent;
import eu.quavaza.processing.node.util.FileHandleDescribedStorageContent;
import eu.quavaza.service.storage.ContentFileHandle;
import eu.quavaza.service.storage.QuavazaStorage;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.ICollectionWriterNode;

public class DummyLogContentPartsWriterNode implements
		ICollectionWriterNode<EnhancerProcessMessage> {

	private QuavazaStorage storage;

	List<String> partsToFetch;

	private static final Logger log = LoggerFactory
			.getLogger(DummyLogContentPartsWriterNode.class);

	@Override
	public void store(Collection<EnhancerProcessMessage> data, ProcessContext ctx)
			throws Exception {

		for (EnhancerProcessMessage message : data) {
			log.debug(message.getId() + ": ");
			// partsToFetch must be set before store runs, or iterating it throws.
			for (String partId : partsToFetch) {
				log.debug(" " + partId + ": ");

				// The fetch runs for every message and part even when debug logging is off, so its
				// storage cost is paid regardless.
				List<DescribedStorageContent<ContentFileHandle>> contents = FileHandleDescribedStorageContent.fetch(storage, message, partId);
				for(DescribedStorageContent<ContentFileHandle> describedStorageContent: contents){
					log.debug(" {} {} ", describedStorageContent.getSpecificUses(), describedStorageContent.getTargetFileName());
				}
			}
		}
	}

	public void setStorage(QuavazaStorage storage) {
		this.storage = storage;
	}

	public void setPartsToFetch(List<String> partsToFetch) {
		this.partsToFetch = partsToFetch;
	}

}
