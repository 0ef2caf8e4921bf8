/* Stand-in for the framework's BibEntry (pl.edu.sybeto.yadda.analysis.bibref): a BibTeX-like record with
 * multi-valued named fields. The type is kept as the field "type". */
package pl.edu.sybeto.yadda.analysis.bibref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A bibliographic entry: named fields in BibTeX style (author "Last, First", pages "a--b"), each
 * holding values in the order they were added. The entry type is stored as the field "type".
 */
public class BibEntry {

	private final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();

	/**
	 * Sets the entry type (e.g. "article", "book"), replacing any earlier one.
	 */
	public void setType(String type) {
		fields.remove("type");
		addField("type", type);
	}

	/**
	 * Adds one more value to the named field.
	 */
	public void addField(String name, String value) {
		fields.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
	}

	/**
	 * Returns the first value of the named field, or null.
	 */
	public String getFirstFieldValue(String name) {
		List<String> values = fields.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/**
	 * Returns the values of the named field, or null when the field is absent.
	 */
	public List<String> getAllFields(String name) {
		return fields.get(name);
	}

	/**
	 * Returns the values of the named field; empty when the field is absent.
	 */
	public List<String> getAllFieldValues(String name) {
		return fields.getOrDefault(name, Collections.<String>emptyList());
	}
}
