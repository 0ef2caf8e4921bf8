/* Stand-in for the host's relation service (QuavazaRelationService): keeps the relation-index documents in memory
 * and answers level queries with ordering and paging; a batch takes effect on commit. */
package eu.quavaza.service.relation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.synat.api.services.common.Sortable;
import pl.edu.sybeto.synat.api.services.index.relations.model.HierarchyLocation;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterion;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.ByAttribute;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;

/**
 * In-memory relation index. Documents are kept by id in the order first added; a document added again replaces the
 * earlier one. Publication documents are copied on the way in and out, so a document changes in the index only when
 * it is added.
 */
public class InMemoryQuavazaRelationService implements QuavazaRelationService {

	private final Map<String, RelationIndexDocument> documents = new LinkedHashMap<String, RelationIndexDocument>();

	private final List<RelationIndexDocument> batch = new ArrayList<RelationIndexDocument>();

	@Override
	public synchronized RelationIndexDocument getDocumentById(String id) {
		return copy(documents.get(id));
	}

	@Override
	public synchronized void beginBatch() {
		batch.clear();
	}

	@Override
	public synchronized void commitBatch() {
		for (RelationIndexDocument doc : batch) {
			documents.put(doc.getId(), doc);
		}
		batch.clear();
	}

	@Override
	public synchronized void rollbackBatch() {
		batch.clear();
	}

	@Override
	public synchronized void addDocuments(List<RelationIndexDocument> docs) {
		for (RelationIndexDocument doc : docs) {
			batch.add(copy(doc));
		}
	}

	/**
	 * Publication documents located on the criterion's hierarchy level, sorted by the sort keys of the ordering
	 * attributes (a missing attribute sorts as ""), from first, at most max.
	 */
	@Override
	public synchronized List<RelationIndexSearchResultItem> search(FetchCustomObjectsQuery query, int first, int max) {
		List<PublicationDocument> found = new ArrayList<PublicationDocument>();
		for (RelationIndexDocument doc : documents.values()) {
			if (doc instanceof PublicationDocument && onLevel((PublicationDocument) doc, query.getCriterion())) {
				found.add((PublicationDocument) doc);
			}
		}
		final RelationOrder[] orders = query.getOrders();
		Collections.sort(found, new Comparator<PublicationDocument>() {
			@Override
			public int compare(PublicationDocument a, PublicationDocument b) {
				for (RelationOrder order : orders) {
					String attribute = ((ByAttribute) order).getAttribute();
					int result = sortKey(a, attribute).compareTo(sortKey(b, attribute));
					if (result != 0) {
						return result;
					}
				}
				return 0;
			}
		});
		List<RelationIndexSearchResultItem> page = new ArrayList<RelationIndexSearchResultItem>();
		for (int i = first; i < found.size() && i < first + max; i++) {
			page.add(new RelationIndexSearchResultItem(found.get(i).getId()));
		}
		return page;
	}

	private static boolean onLevel(PublicationDocument doc, RelationalCriterion criterion) {
		for (HierarchyLocation location : doc.getHierarchyLocations()) {
			if (location.getHierarchy().equals(criterion.getHierarchy()) && location.getLevel().equals(criterion.getLevel())) {
				return true;
			}
		}
		return false;
	}

	private static RelationIndexDocument copy(RelationIndexDocument doc) {
		if (!(doc instanceof PublicationDocument)) {
			return doc;
		}
		PublicationDocument from = (PublicationDocument) doc;
		PublicationDocument to = new PublicationDocument(from.getId());
		for (Map.Entry<String, Sortable> attribute : from.getAttributes().entrySet()) {
			to.addAttribute(attribute.getKey(), attribute.getValue());
		}
		for (HierarchyLocation location : from.getHierarchyLocations()) {
			to.addHierarchyLocation(location);
		}
		return to;
	}

	private static String sortKey(PublicationDocument doc, String attribute) {
		Sortable value = doc.getAttributes().get(attribute);
		return value == null || value.getSortKey() == null ? "" : value.getSortKey();
	}
}
