/*
 * Subclass of the enhancer process message that is built from a source item record through the
 * parent constructor.
 */
package eu.quavaza.processing.message;

import eu.quavaza.service.storage.ItemRecord;

public class ExtendedEnhancerProcessMessage extends EnhancerProcessMessage {

	public ExtendedEnhancerProcessMessage(ItemRecord sourceRecord) {
		super(sourceRecord);
	}
	
	public String[] getMetadataPartIds(){
		return null;
	}
	
	public void getContentOfMetadataPart(String pId) {
		
	}

}
