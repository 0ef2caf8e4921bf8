/*
 * Starts deduplication for a document by wrapping it as the source of a new message; possible
 * duplicates stay null and no duplicates are found yet.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.deduplication.DeduplicationProcessMessage;
import eu.quavaza.service.deduplication.model.DuplicateDocument;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class DeduplicationDocumentToMessageNode implements IProcessingNode<DuplicateDocument, DeduplicationProcessMessage>{

	@Override
	public DeduplicationProcessMessage process(DuplicateDocument input, ProcessContext ctx) {
		return new DeduplicationProcessMessage(input);
	}


}
