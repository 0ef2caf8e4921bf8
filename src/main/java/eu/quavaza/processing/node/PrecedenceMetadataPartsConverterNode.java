/*
 * Copies the content of the first metadata part found on the source record, searching ids in the
 * configured order, into a new part under `convertToPartId` that is added to the message. If no
 * listed part exists, the message is returned unchanged.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.util.List;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class PrecedenceMetadataPartsConverterNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	private List<String> searchMetadataPartOrder;
	private String convertToPartId;
	
	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage input, ProcessContext ctx) throws Exception {
		ItemRecord sourceRecord = input.getSourceRecord();
		
		// Example: with order [a, b] and a record holding only b, b's content is copied and the
		// loop stops. `searchMetadataPartOrder` must be set before `process` runs.
		for (String metadataPartId :  getSearchMetadataPartOrder()) {
			MetadataPart metadataPart = sourceRecord.getMetadataPart(metadataPartId);
			if (metadataPart != null) {
				input.addMetadataPart(new MetadataPart(input.getId(), getConvertToPartId(), metadataPart.getContent()));
				break;
			}
		}
		return input;
	}
	
	
	
	public List<String> getSearchMetadataPartOrder() {
		return searchMetadataPartOrder;
	}

	public void setSearchMetadataPartOrder(List<String> searchMetadataPartOrder) {
		this.searchMetadataPartOrder = searchMetadataPartOrder;
	}

	public String getConvertToPartId() {
		return convertToPartId;
	}



	public void setConvertToPartId(String convertToPartId) {
		this.convertToPartId = convertToPartId;
	}



}
