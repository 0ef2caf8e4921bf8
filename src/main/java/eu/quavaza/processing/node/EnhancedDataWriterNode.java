package eu.quavaza.processing.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.QuavazaStorageWriter;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.service.storage.StorageBatch;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.ICollectionWriterNode;

/**
 * Writes all parts of EnhancerProcessMessage.
 * 
 * It perform following updates:
 *   add content parts - save them in QuavazaStorageWriter, but DO NOT add them to record
 *   add metadata parts - add them to the user record
 *   add nlm - current nlm is found in metadata parts of user record. 
 *             IFF nlm has been changed, it is also updated in user record (by adding a new coresponding metadata)
 * 
 * Currently working in non-batch mode. Updates are done part-by-part.
 */
public class EnhancedDataWriterNode implements ICollectionWriterNode<EnhancerProcessMessage> {

    private static final Logger logger = LoggerFactory.getLogger(EnhancedDataWriterNode.class);

    QuavazaStorageWriter storageWriter;

    public EnhancedDataWriterNode() {
        super();
    }

    public void setStorageWriter(QuavazaStorageWriter storageWriter) {
        this.storageWriter = storageWriter;
    }

    @Override
    public void store(Collection<EnhancerProcessMessage> data, ProcessContext ctx) throws QuavazaServiceException {
        for (EnhancerProcessMessage msg : data) {
            String recordId = msg.getSourceRecord().getId();
            ItemRecord ir = msg.getSourceRecord();
            for (StoredContentPart scp : msg.getAddedContentParts()) {
                // Every content part must belong to the record being written. One mismatch aborts
                // the rest of the call.
                if (!recordId.equals(scp.getMeta().geteID())) {
                    throw new QuavazaServiceException("LOGIC ERROR!");
                }
                storageWriter.saveContentPart(scp.getMeta(), scp.getContents());
            }
            for (MetadataPart mp : msg.getAddedMetadataParts()) {
                ir.getMetadataParts().add(mp);
            }
            if (msg.isNlmModified()) {
                // The old nlm part is removed before the new one is added, so the record keeps
                // only one part under this id.
                MetadataPart mp = ir.getMetadataPart("enhanced/metadata/nlm");
                ir.getMetadataParts().remove(mp);
                ir.getMetadataParts().add(new MetadataPart(recordId, "enhanced/metadata/nlm", msg.getMessageNLM()));
            }
            storageWriter.saveRecord(msg.getSourceRecord());
        }
    }

    /**
     * Unlike store, all writes go into one batch that is committed only after every message has
     * been processed. An exception before the commit leaves the whole batch uncommitted.
     */
    private void storeBatch(Collection<EnhancerProcessMessage> data, ProcessContext ctx) throws QuavazaServiceException {
        StorageBatch batch = storageWriter.batch();
        for (EnhancerProcessMessage msg : data) {
            String recordId = msg.getSourceRecord().getId();
            for (StoredContentPart scp : msg.getAddedContentParts()) {
                if (!recordId.equals(scp.getMeta().geteID())) {
                    throw new QuavazaServiceException("LOGIC ERROR!");
                }
                batch.saveContentPart(scp.getMeta(), scp.getContents());
            }
            for (MetadataPart mp : msg.getAddedMetadataParts()) {
                batch.saveMetaPart(recordId, mp.getPartId(), mp.getContent());
            }
            batch.saveRecord(msg.getSourceRecord());
            if (msg.isNlmModified()) {
                batch.saveMetaPart(recordId, "enhanced/metadata/nlm", msg.getMessageNLM());
            }
        }
        batch.commit();
    }

}
