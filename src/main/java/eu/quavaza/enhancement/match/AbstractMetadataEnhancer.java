/*
 * Base for processing nodes that drive a MetadataMatcher over a run. initialize resets the
 * matcher's shared statistics for this enhancer's matching mode, and finalize logs the gathered
 * statistics joined with a newline and tab.
 */
package eu.quavaza.enhancement.match;

import eu.quavaza.processing.message.EnhancerProcessMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IInitializableFinalizableNode;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public abstract class AbstractMetadataEnhancer implements
		IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage>,
		IInitializableFinalizableNode {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	protected MetadataMatcher metadataMatcher;

	/**
	 * The matcher must be set before initialize, which dereferences it.
	 */
	@Required
	public void setMetadataMatcher(MetadataMatcher matcher) {
		this.metadataMatcher = matcher;
	} 
	
	@Override
	public void initialize(ProcessContext ctx) throws Exception {
        metadataMatcher.getStats().reset(getMatchingMode());
	}	
	
	@Override
	public void finalize(ProcessContext ctx) throws Exception {
		String stats = metadataMatcher.getStats().getStats("\n\t");
		logger.info("Metadata matching statistics: \n\t{}", stats);
	}
	
	/**
	 * Subclasses that match references can override this so that the statistics are reset for that
	 * mode.
	 */
	protected MatchingMode getMatchingMode() {
	  return MatchingMode.DOCUMENT;
	}
	
}
