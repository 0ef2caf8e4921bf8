/*
 * Saves the source record of every message through a single storage batch, passing the configured
 * part ids to drop with each record.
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

public class PartsDropingWriterNode implements ICollectionWriterNode<EnhancerProcessMessage> {

	private static final Logger log = LoggerFactory.getLogger(PartsDropingWriterNode.class);
	
	QuavazaStorageWriter storageWriter;
	private String [] partsToDrop;

	public void setStorageWriter(QuavazaStorageWriter storageWriter) {
		this.storageWriter = storageWriter;
	}
	
	public void setPartsToDrop(String[] partsToDrop) {
		this.partsToDrop = partsToDrop;
	}

	
	@Override
	public void store(Collection<EnhancerProcessMessage> data, ProcessContext ctx) throws QuavazaServiceException {
		StorageBatch batch = storageWriter.batch();
		for (EnhancerProcessMessage msg : data) {
			ItemRecord sourceRecord = msg.getSourceRecord();
			batch.saveRecord(sourceRecord, partsToDrop);
		}
		// The commit runs once, after all records are queued, so an exception while saving any
		// record skips the commit for the whole collection.
		batch.commit();
	}
	

}
