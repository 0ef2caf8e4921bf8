/* Stand-in for the framework's PublicationDocument (pl.edu.sybeto.synat.api.services.index.relations.model): a
 * publication placed at hierarchy locations, with sortable attributes. */
package pl.edu.sybeto.synat.api.services.index.relations.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.synat.api.services.common.Sortable;

/**
 * A publication of the relation index: named sortable attributes (a later value of a name replaces
 * the earlier) and the hierarchy locations it sits at.
 */
public class PublicationDocument extends RelationIndexDocument {

	private final Map<String, Sortable> attributes = new LinkedHashMap<String, Sortable>();

	private final List<HierarchyLocation> hierarchyLocations = new ArrayList<HierarchyLocation>();

	public PublicationDocument(String id) {
		super(id);
	}

	public void addAttribute(String name, Sortable value) {
		attributes.put(name, value);
	}

	public Map<String, Sortable> getAttributes() {
		return attributes;
	}

	public void addHierarchyLocation(HierarchyLocation location) {
		hierarchyLocations.add(location);
	}

	public List<HierarchyLocation> getHierarchyLocations() {
		return hierarchyLocations;
	}
}
