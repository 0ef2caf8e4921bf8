/*
 * Converts one metadata part of a message with the injected MetadataConverter and appends the
 * result as a new part.
 */
package eu.quavaza.enhancement.bibref.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.process.MetadataConverter;
import eu.quavaza.service.storage.MetadataPart;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class MetadataConverterNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage>{

	
	MetadataConverter converter;
	
	public void setConverter(MetadataConverter converter) {
		this.converter = converter;
	}


	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage mesg,
			ProcessContext pc) throws Exception {
		String inputFormat = converter.getInputFormat();
		MetadataPart foundPart = null;
		for(MetadataPart part: mesg.getSourceRecord().getMetadataParts()){
			if(part.getPartId().equalsIgnoreCase(inputFormat)){
				foundPart = part;
			}
		}
		// Added parts are searched after the source record's, and any match overwrites foundPart,
		// so the last match wins: an added part with the input format beats a source part with the
		// same id.
		for(MetadataPart part: mesg.getAddedMetadataParts()){
			if(part.getPartId().equalsIgnoreCase(inputFormat)){
				foundPart = part;
			}
		}
		// With no match the message is returned unchanged; the new part keeps the found part's
		// eID.
		if(foundPart!=null){
			String output = converter.convert(foundPart.getContent());
			MetadataPart mpart = new MetadataPart(foundPart.geteID(), converter.getOutputFormat(), output);
			mesg.addMetadataPart(mpart);
		}
		return mesg;
	}

}
