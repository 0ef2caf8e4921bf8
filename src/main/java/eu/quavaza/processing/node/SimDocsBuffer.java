/*
 * Holds similarity documents in a two-level map from language to category to list, creating each
 * level lazily as documents arrive. Both keys pass through `SimcatModelUtils.normalize` on insert
 * and on every lookup, so callers may query with raw or already-normalized values.
 */
package eu.quavaza.processing.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.yadda.service2.categorization.SimcatModelUtils;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;

/**
 * A temporary class used for grouping of incoming docs according to their 
 * language and category.
 *
 */
class SimDocsBuffer {
	
	/**
	 * Shared immutable empties returned for unknown keys; callers must not try to add to them.
	 */
	private final Set<String> EMPTY_SET = Collections.emptySet();
	
	private final List<SimilarityDocument> EMPTY_LIST = Collections.emptyList();
	
	/**
	 * Map from language to category to list of similarity documents
	 */
	private final Map<String,Map<String,List<SimilarityDocument>>> docs = 
			new HashMap<String, Map<String,List<SimilarityDocument>>>();
	
	public SimDocsBuffer() {
		//default
	}
	
	/**
	 * Duplicate documents are not detected, so adding the same document twice lists it twice.
	 */
	public void add(SimilarityDocument doc) {
		String lang = SimcatModelUtils.normalize(doc.getLanguage());
		Map<String,List<SimilarityDocument>> langMap = docs.get(lang);
		if (langMap == null) {
			langMap = new HashMap<String, List<SimilarityDocument>>();
			docs.put(lang, langMap);
		}
		
		String category = SimcatModelUtils.normalize(doc.getCategory());
		List<SimilarityDocument> list = langMap.get(category);
		if (list == null) {
			list = new ArrayList<SimilarityDocument>();
			langMap.put(category, list);
		}
		
		list.add(doc);
	}
	
	public Set<String> getLanguages() {
		// Returns the live key set of the map rather than a copy, so calling `add` while iterating
		// over it is not allowed.
		return docs.keySet();
	}
	
	public Set<String> getCategories(String language) {
		Map<String,List<SimilarityDocument>> langMap = docs.get(SimcatModelUtils.normalize(language));
		return langMap != null ? langMap.keySet() : EMPTY_SET;
	}
	
	public List<SimilarityDocument> getDocuments(String language, String category) {
		language = SimcatModelUtils.normalize(language);
		category = SimcatModelUtils.normalize(category);

		Map<String,List<SimilarityDocument>> langMap = docs.get(language);
		if (langMap == null) {
			return EMPTY_LIST;
		}
		List<SimilarityDocument> list = langMap.get(category);
		return list != null ? list : EMPTY_LIST;
	}
}
