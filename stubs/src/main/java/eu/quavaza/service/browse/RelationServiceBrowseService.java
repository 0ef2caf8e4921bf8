/*
 * Stand-in for the host's browse service (BrowseService, eu.quavaza.service.browse): lists and counts the documents
 * on a hierarchy level by querying the relation service it is given.
 */
package eu.quavaza.service.browse;

import eu.quavaza.service.relation.QuavazaRelationService;
import eu.quavaza.service.relation.QuavazaRelationUtils;

import java.util.List;

import pl.edu.sybeto.synat.api.services.index.relations.model.HierarchyLocation;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterionBuilder;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * Browse service over a relation service: a document is on a level when one of its hierarchy locations is that
 * level of that hierarchy; it is a child of a parent when that location names the parent.
 */
public class RelationServiceBrowseService implements BrowseService {

	private QuavazaRelationService relationService;

	@Override
	public int countAllOnLevel(HierarchyLevel level) {
		return findAllOnLevel(level).size();
	}

	@Override
	public int countAllChildren(String parentId, HierarchyLevel level) {
		int count = 0;
		for (RelationIndexSearchResultItem item : findAllOnLevel(level)) {
			RelationIndexDocument document = relationService.getDocumentById(item.getTargetId());
			if (document instanceof PublicationDocument && isChild((PublicationDocument) document, parentId, level)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public List<RelationIndexSearchResultItem> findAllOnLevel(HierarchyLevel level) {
		FetchCustomObjectsQuery query = new FetchCustomObjectsQuery(new RelationalCriterionBuilder()
				.whereDocumentOnLevel(level.getHierarchy(), level.getLevel()).getValue(), RelationDataType.ALL,
				new RelationOrder[0]);
		return QuavazaRelationUtils.performSearchAll(relationService, query);
	}

	private static boolean isChild(PublicationDocument document, String parentId, HierarchyLevel level) {
		for (HierarchyLocation location : document.getHierarchyLocations()) {
			if (level.getHierarchy().equals(location.getHierarchy()) && level.getLevel().equals(location.getLevel())
					&& parentId.equals(location.getParentId())) {
				return true;
			}
		}
		return false;
	}

	public void setRelationService(QuavazaRelationService relationService) {
		this.relationService = relationService;
	}
}
