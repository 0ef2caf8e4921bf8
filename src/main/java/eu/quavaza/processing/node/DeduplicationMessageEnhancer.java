/*
 * Attaches to each deduplication message the candidate documents it should be compared with.
 * Candidates come from the similar-item provider and are cached per publication-year key, so later
 * messages with the same key reuse the set found for the first one. When the context has a
 * FROM_DATE aux parameter, every cached candidate except the source is used; otherwise only the
 * candidates ordered before the source are used.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.deduplication.DeduplicationProcessMessage;
import eu.quavaza.service.deduplication.SimilarItemProvider;
import eu.quavaza.service.deduplication.model.DuplicateDocument;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class DeduplicationMessageEnhancer implements IProcessingNode<DeduplicationProcessMessage, DeduplicationProcessMessage>{

	private final Logger log = LoggerFactory.getLogger(DeduplicationMessageEnhancer.class);
	
	SimilarItemProvider<DuplicateDocument, DuplicateDocument> similarItemProvider;
	
	/**
	 * Keyed by the year string, or by null when the source has no publication date; it is never
	 * evicted, so it gains one set per distinct key for the node's lifetime.
	 */
	Map<String, SortedSet<DuplicateDocument>> cache = new HashMap<String, SortedSet<DuplicateDocument>>();
	
	@Override
	public DeduplicationProcessMessage process(DeduplicationProcessMessage input,ProcessContext ctx) throws Exception {
		
		SortedSet<DuplicateDocument> possibleDuplicates = null;
		Date date = input.getSource().getPublicationDate();
		// Date.getYear returns the year minus 1900, so 2005 becomes "105"; the value only serves
		// as a cache key.
		String year = date!=null?String.valueOf(date.getYear()):null;
		if(cache.containsKey(year)){
			possibleDuplicates = cache.get(year);
		}else{
			possibleDuplicates = similarItemProvider.find(input.getSource());
			cache.put(year, possibleDuplicates);
		}
		
		if(checkWholeSet(ctx)){
			// Copies the cached set so that removing the source does not change the set shared
			// with later messages.
			SortedSet<DuplicateDocument> duplicateSet = new TreeSet<DuplicateDocument>(possibleDuplicates);
			duplicateSet.remove(input.getSource());
			input.setPossibleDuplicates(duplicateSet);
		}else{
			// headSet returns a view of the elements strictly before the source in the set's
			// ordering, backed by the cached set.
			input.setPossibleDuplicates(possibleDuplicates.headSet(input.getSource()));	
		}
		
		return input;
	}
	
	public boolean checkWholeSet(ProcessContext ctx){
		return ctx.getAuxParam("FROM_DATE")!=null;
	}
	
	public void setSimilarItemProvider(SimilarItemProvider<DuplicateDocument, DuplicateDocument> similarItemProvider) {
		this.similarItemProvider = similarItemProvider;
	}
}
