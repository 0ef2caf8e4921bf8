/*
 * Processing node that releases the part files cached on the message through putFetchedPart and
 * removes the added content parts matched by "content/auxiliary", then passes the message on.
 */
package eu.quavaza.enhancement.bibref.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class FetchedContentCleanerTmpNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage>{

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext ctx)
			throws Exception {
		
		message.releaseFetchedParts();
		
		message.removeAddedContentParts("content/auxiliary");
		
		return message;
	}

}
