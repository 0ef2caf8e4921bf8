/*
 * Removes the configured tags in place from the source record's tag set, logging the set at debug
 * level before and after the removal.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class TagRemoverNode implements
		IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

	protected Set<String> tagsToRemove;
	
	private static final Logger log = LoggerFactory.getLogger(TagRemoverNode.class);
		
	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message,
			ProcessContext ctx) throws Exception {
		// There are no null checks: message, source record and `tagsToRemove` must all be present.
		// Tags not in the set are simply ignored.
		Set<String> sourceRecordTags = message.getSourceRecord().getTags();
		log.debug("oryginal tags = {}",sourceRecordTags);
		sourceRecordTags.removeAll(tagsToRemove);
		log.debug("tags after removal = {}",sourceRecordTags);
		return message;
	}

	public void setTagsToRemove(Set<String> tagsToRemove) {
		this.tagsToRemove = tagsToRemove;
	}


}
