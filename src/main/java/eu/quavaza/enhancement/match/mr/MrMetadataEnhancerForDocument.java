/*
 * Runs document-level matching on a message: the inherited metadataMatcher matches the message's
 * NLM under its id, and the NLM with ids added is stored back as the enhanced NLM of the same
 * message, which is then returned.
 */
package eu.quavaza.enhancement.match.mr;

import eu.quavaza.enhancement.match.AbstractMetadataEnhancer;
import eu.quavaza.enhancement.match.MatchedMetadataHolder;
import eu.quavaza.processing.message.EnhancerProcessMessage;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

public class MrMetadataEnhancerForDocument
		extends AbstractMetadataEnhancer {

	@Override
	public EnhancerProcessMessage process(
			EnhancerProcessMessage message,
			ProcessContext ctx) throws Exception {
		MatchedMetadataHolder metadataHolder = metadataMatcher.matchDocumentMetadata(
				message.getId(), message.getMessageNLM());
		message.setEnhancedNLM(metadataHolder.getNlmEnhancedWithIds());
		return message;
	}

}
