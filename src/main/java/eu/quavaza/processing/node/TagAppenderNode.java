/*
 * Adds the configured tags in place to the message's source record tag set and passes the same
 * message on.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.util.Set;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class TagAppenderNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	protected Set<String> tagsToAdd;
	
	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message,
			ProcessContext ctx) throws Exception {
		// A null tag set, message or source record leaves the message untouched instead of
		// failing.
		if (tagsToAdd != null && message != null && message.getSourceRecord() != null) {
			message.getSourceRecord().getTags().addAll(tagsToAdd);
		}
		return message;
	}

	public void setTagsToAdd(Set<String> tagsToAdd) {
		this.tagsToAdd = tagsToAdd;
	}

}
