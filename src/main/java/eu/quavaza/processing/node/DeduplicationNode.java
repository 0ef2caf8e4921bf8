/*
 * Compares the source of each message with every possible duplicate through the similarity
 * service. Candidates whose similarity is strictly above the threshold, 0.95 by default, are
 * recorded as found duplicates.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.deduplication.DeduplicationProcessMessage;
import eu.quavaza.service.deduplication.SimilarityService;
import eu.quavaza.service.deduplication.model.DuplicateDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class DeduplicationNode implements IProcessingNode<DeduplicationProcessMessage, DeduplicationProcessMessage>{

	private final Logger log = LoggerFactory.getLogger(DeduplicationNode.class);
	
	private SimilarityService<DuplicateDocument> similarityService;
	private double treshold = 0.95;
	
	@Override
	public DeduplicationProcessMessage  process(DeduplicationProcessMessage input,ProcessContext ctx) throws Exception {
		// Possible duplicates must already be set on the message, as DeduplicationMessageEnhancer
		// does; a null set throws here.
		for(DuplicateDocument possibleDuplicate : input.getPossibleDuplicates()){
			Double similarity = similarityService.measureSimilarity(input.getSource(), possibleDuplicate);
			
			// The comparison is strict: with the default 0.95, a similarity of exactly 0.95 is not
			// recorded, while 0.96 is.
			if(similarity > treshold){
				log.debug("Document {} and {} treated as duplicate. Similarity measured = {}",
						new Object[]{input.getSource().getQuavazaId(),possibleDuplicate.getQuavazaId(),similarity});
				input.addDuplicate(possibleDuplicate.getQuavazaId(), similarity);
			}
		}
		return input;
	}

	public void setSimilarityService(
			SimilarityService<DuplicateDocument> similarityService) {
		this.similarityService = similarityService;
	}
	
	public void setTreshold(double treshold) {
		this.treshold = treshold;
	}
}
