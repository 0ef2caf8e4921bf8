/*
 * Keeps only the payloads whose element sits at a configured level in one of three hierarchies:
 * journal, multi-book article and multi-book book. process fills the key-to-level map with
 * defaults on first use, unless a non-empty map was injected through the setter. It then compares
 * each payload's current level in each hierarchy with the level stored under that hierarchy's key.
 * Matching payloads are returned in input order, and finding none is treated as an error.
 */
package eu.quavaza.processing.node;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.bwmeta.model.YConstants;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class LevelBasedElementFilterNode implements
		 IProcessingNode<EnrichedPayload<YElement>[], EnrichedPayload<YElement>[]> { 
	 
	 private static final Logger log = LoggerFactory.getLogger(LevelBasedElementFilterNode.class);
		
	 // Key - level value - desired level tag
	protected Map<String, String> levelToBeExtracted = new HashMap<String, String>();
	 
	@Override
	public EnrichedPayload<YElement>[] process(EnrichedPayload<YElement>[] payload, ProcessContext ctx) throws Exception {
		
		// Runs on every call but fills the map only while it is empty, so an injected empty map
		// gets the defaults written into it.
		initLevelToBeExtracted();
		
		List<EnrichedPayload<YElement>> results = new ArrayList<EnrichedPayload<YElement>>();
		
		if(payload != null){
			for(EnrichedPayload<YElement> current : payload){
				if(current.getObject()!=null){
					log.info("Processing document {}",current.getObject().getId());
					YStructure struct = current.getObject().getStructure(YConstants.EXT_HIERARCHY_JOURNAL);
					// A payload that matches in more than one hierarchy is added once per match.
					if(struct != null && levelToBeExtracted.containsKey("journal-article") && levelToBeExtracted.get("journal-article").equals(struct.getCurrent().getLevel())){
						results.add(current);
					}
					struct = current.getObject().getStructure("bwmeta1.hierarchy-class.hierarchy_Mbook_Article");
					if(struct != null && levelToBeExtracted.containsKey("mbook-article") && levelToBeExtracted.get("mbook-article").equals(struct.getCurrent().getLevel())){
						results.add(current);
					}
					struct = current.getObject().getStructure("bwmeta1.hierarchy-class.hierarchy_Mbook_Book");
					if(struct != null && levelToBeExtracted.containsKey("mbook-book") && levelToBeExtracted.get("mbook-book").equals(struct.getCurrent().getLevel())){
						results.add(current);
					}
				}
			}
			// A non-null input that is empty or has no match ends here with an exception rather
			// than an empty array.
			if(results.isEmpty()){
				throw new InvalidParameterException("no element on level " + levelToBeExtracted + " found among '"+payload.length+"' source payloads");
			}
			return results.toArray(new EnrichedPayload[0]);
		}
		return null;
	}

	protected void initLevelToBeExtracted(){
		if(levelToBeExtracted.size() == 0){
			levelToBeExtracted.put("journal-article", YConstants.EXT_LEVEL_JOURNAL_ARTICLE);
			levelToBeExtracted.put("mbook-article", "bwmeta1.level.hierarchy_Mbook_Article_Article");
			levelToBeExtracted.put("mbook-book", "bwmeta1.level.hierarchy_Mbook_Book_Book");
		}
	}

	public void setLevelToBeExtracted(Map<String, String> levelToBeExtracted) {
		this.levelToBeExtracted = levelToBeExtracted;
	}
	
}
