/*
 * Runs document-level matching through the inherited metadataMatcher and writes the NLM with added
 * ids back to the message. When the holder also carries matched metadata, that metadata is
 * attached to the same message as a part named enhanced/metadata/zbmath under the message id. The
 * message is then returned.
 */
package eu.quavaza.enhancement.match.zbl;

import eu.quavaza.enhancement.match.AbstractMetadataEnhancer;
import eu.quavaza.enhancement.match.MatchedMetadataHolder;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.MetadataPart;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

public class ZblMetadataEnhancerForDocument
		extends AbstractMetadataEnhancer {

	@Override
	public EnhancerProcessMessage process(
			EnhancerProcessMessage message,
			ProcessContext ctx) throws Exception {
		MatchedMetadataHolder metadataHolder = metadataMatcher.matchDocumentMetadata(
				message.getId(), message.getMessageNLM());
		message.setEnhancedNLM(metadataHolder.getNlmEnhancedWithIds());

		if (metadataHolder.getMetadata() != null) {
			MetadataPart zbmathMetadataPart = new MetadataPart(
					message.getId(),
					"enhanced/metadata/zbmath",
					metadataHolder.getMetadata());
			message.addMetadataPart(zbmathMetadataPart);
		}

		return message;
	}

}
