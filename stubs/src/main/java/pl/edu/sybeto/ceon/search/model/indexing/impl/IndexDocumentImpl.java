/* Stand-in for the framework's IndexDocumentImpl (pl.edu.sybeto.ceon.search.model.indexing.impl): a plain search-index
 * document. */
package pl.edu.sybeto.ceon.search.model.indexing.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.ceon.search.model.indexing.IndexDocument;

/**
 * A search-index document; adding a field again adds one more value.
 */
public class IndexDocumentImpl implements IndexDocument {

	private String id;

	private final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Adds one more value to the named field.
	 */
	public void addField(String name, String value) {
		fields.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
	}

	@Override
	public List<String> getFieldValues(String name) {
		return fields.getOrDefault(name, Collections.<String>emptyList());
	}
}
