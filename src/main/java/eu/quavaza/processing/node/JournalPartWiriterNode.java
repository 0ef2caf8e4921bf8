package eu.quavaza.processing.node;

import eu.quavaza.service.storage.QuavazaStorageWriter;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.service.storage.StorageBatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.bwmeta.model.YConstants;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YExportable;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.bwmeta.transformers.BwmetaTransformers;
import pl.edu.sybeto.yadda.metadata.transformers.IMetadataWriter;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.process.node.ICollectionWriterNode;

/**
 * Processing node which stores journal parts using a storageWriter 
 */
public class JournalPartWiriterNode implements ICollectionWriterNode<EnrichedPayload<YElement>[]>{

	protected Logger logger = LoggerFactory.getLogger(JournalPartWiriterNode.class);
	
	protected QuavazaStorageWriter storageWriter;
	
	/**
	 * Stores the journal-level element of each payload array as a bwmeta 2.0
	 * metadata part of a journal record.
	 *  
	 * @param data payload arrays
	 */
	@Override
	public void store(Collection<EnrichedPayload<YElement>[]> data, ProcessContext ctx) throws Exception {
		StorageBatch batch = storageWriter.batch();
		boolean atLeastOneToStore = false;
		// The writer serializes elements to BWMETA 2.0.
		IMetadataWriter<YExportable> writer = BwmetaTransformers.BTF.getWriter(BwmetaTransformers.Y, BwmetaTransformers.BWMETA_2_0);
		// A null collection or null payload arrays are skipped without error.
		if (data!=null) {
			for (EnrichedPayload<YElement>[] currentData : data) {
				if (currentData!=null) {
					for (EnrichedPayload<YElement> currentPayload : currentData) {
						YElement yElement = currentPayload.getObject();
						YStructure struct = yElement.getStructure( YConstants.EXT_HIERARCHY_JOURNAL );
						// Elements without a journal hierarchy, such as books, are skipped.
						if (struct == null || struct.getCurrent() == null) {
							continue;
						}
						String level = struct.getCurrent().getLevel();
						// Elements whose level is not the journal level are skipped.
						if (level.equals(YConstants.EXT_LEVEL_JOURNAL_JOURNAL)) {
							List<YExportable> yElementsList = new ArrayList<YExportable>();
							yElementsList.add(yElement);
							String part = writer.write(yElementsList);
							String journalId = yElement.getId();
							// The record id is the element id. The serialized element is its only
							// metadata part, "enhanced/journal_as_bwmeta".
							ItemRecord journalRecord = new ItemRecord(journalId);
							List<MetadataPart> metadata = new ArrayList<MetadataPart>();
							metadata.add(new MetadataPart(journalId, "enhanced/journal_as_bwmeta", part));
							journalRecord.setMetadata(metadata);
							atLeastOneToStore = true;
							batch.saveRecord(journalRecord);
							// only the first journal element of a payload array is stored
							break;
						}
					}
				}
			}
		}
		// Nothing is committed unless at least one record was saved, so empty input leaves storage
		// untouched.
		if (atLeastOneToStore) { 
			batch.commit();
		}
	}
	
	/**
	 * Sets the storage writer used to save the journal records.
	 * @param storageWriter storage writer
	 */
	@Required
	public void setStorageWriter(QuavazaStorageWriter storageWriter) {
		this.storageWriter = storageWriter;
	}
}
