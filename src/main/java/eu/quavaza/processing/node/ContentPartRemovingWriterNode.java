/*
 * Writes each message's source record through one storage batch, passing the fixed part id
 * "extracted/content/txt" with each record, and commits the batch once after the whole collection
 * is queued.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.storage.QuavazaStorageWriter;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.StorageBatch;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.ICollectionWriterNode;

public class ContentPartRemovingWriterNode implements ICollectionWriterNode<EnhancerProcessMessage> {
	
private static final Logger log = LoggerFactory.getLogger(ContentPartRemovingWriterNode.class);
	
	QuavazaStorageWriter storageWriter;
	
	String partsToDrop;
	
	public void setStorageWriter(QuavazaStorageWriter storageWriter) {
		this.storageWriter = storageWriter;
	}
	
	@Override
	public void store(Collection<EnhancerProcessMessage> data, ProcessContext ctx) throws QuavazaServiceException {
		StorageBatch batch = storageWriter.batch();
		for (EnhancerProcessMessage msg : data) {
				ItemRecord sourceRecord = msg.getSourceRecord();
				// The field is reassigned to the same fixed value for each message, so any value
				// it held before store is replaced.
				partsToDrop="extracted/content/txt";
				batch.saveRecord(sourceRecord, new String[]{partsToDrop});
				
		}
        // Committing once after the loop puts all records of the collection in a single batch; an
        // exception thrown earlier leaves the batch uncommitted.
        batch.commit();
	}

}
