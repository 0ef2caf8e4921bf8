package eu.quavaza.service.browse;

import java.util.List;

import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * Browse and count queries over the relation index. Handed in by the host.
 */
public interface BrowseService {

	/**
	 * Counts every document on the level, whatever its parent; countAllChildren narrows this to
	 * one parent.
	 */
	int countAllOnLevel(HierarchyLevel level);

	/**
	 * @return number of documents on the level whose parent is the given document
	 */
	int countAllChildren(String parentId, HierarchyLevel level);

	List<RelationIndexSearchResultItem> findAllOnLevel(HierarchyLevel level);
}
