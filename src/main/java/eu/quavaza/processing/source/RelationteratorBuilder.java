/*
 * Feeds a processing pipeline with relation index entries for the documents on one level of a
 * hierarchy. On each build call, getAllItems runs one query through the relation service, sorted
 * by the name attribute, and keeps the whole result list in memory. The returned iterator walks
 * that list and reports the list's size as its estimate. The id extractor maps each entry to its
 * target id. The service, hierarchy and level come from the setters and must be set before build
 * is called, because build reads them directly.
 */
package eu.quavaza.processing.source;

import eu.quavaza.service.relation.QuavazaRelationService;
import eu.quavaza.service.relation.QuavazaRelationUtils;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.synat.api.services.index.relations.query.FetchCustomObjectsQuery;
import pl.edu.sybeto.synat.api.services.index.relations.query.RelationDataType;
import pl.edu.sybeto.synat.api.services.index.relations.query.criteria.RelationalCriterionBuilder;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.ByAttribute;
import pl.edu.sybeto.synat.api.services.index.relations.query.order.RelationOrder;
import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.iterator.IIdExtractor;
import pl.edu.sybeto.yadda.process.iterator.ISourceIterator;
import pl.edu.sybeto.yadda.process.iterator.ISourceIteratorBuilder;

public class RelationteratorBuilder implements ISourceIteratorBuilder<RelationIndexSearchResultItem> {

    private static final Logger log = LoggerFactory.getLogger(RelationteratorBuilder.class);

    /**
     * getAllItems queries this service on every build, so it must be injected first.
     */
    private QuavazaRelationService quavazaRelationService;

    private String relationHierarchy;

    private String relationLevel;

    @Override
    public ISourceIterator<RelationIndexSearchResultItem> build(ProcessContext ctx) throws Exception {
        // The full result is loaded up front, so getEstimatedSize below returns an exact count,
        // and each build call issues a fresh query.
        final List<RelationIndexSearchResultItem> allItems = getAllItems(relationHierarchy, relationLevel);
        final Iterator<RelationIndexSearchResultItem> iterator = allItems.iterator();

        return new ISourceIterator<RelationIndexSearchResultItem>() {

            @Override
            public int getEstimatedSize() throws UnsupportedOperationException {
                return allItems.size();
            }

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public RelationIndexSearchResultItem next() {
                return iterator.next();
            }

            // Removal does nothing, so entries stay in the list and still count toward
            // getEstimatedSize.
            @Override
            public void remove() {

            }

            @Override
            public void clean() {

            }
        };
    }

    @Override
    public IIdExtractor<RelationIndexSearchResultItem> getIdExtractor() {
        return new IIdExtractor<RelationIndexSearchResultItem>() {

            @Override
            public String getId(RelationIndexSearchResultItem element) {
                // The target id of each relation entry is the id the process uses for that
                // element.
                return element.getTargetId();
            }
        };
    }

    private List<RelationIndexSearchResultItem> getAllItems(String hierarchy, String level) {
        RelationalCriterionBuilder criterions = new RelationalCriterionBuilder().
                whereDocumentOnLevel(hierarchy, level);

        // Sorting by the name attribute fixes the order in which build's iterator hands out
        // entries.
        FetchCustomObjectsQuery query = new FetchCustomObjectsQuery(criterions.getValue(), RelationDataType.ALL,
                new RelationOrder[] { new ByAttribute("name") });

        return QuavazaRelationUtils.performSearchAll(quavazaRelationService, query);
    }

    // -------------------------- setters --------------------------

    public void setQuavazaRelationService(QuavazaRelationService quavazaRelationService) {
        this.quavazaRelationService = quavazaRelationService;
    }

    public void setRelationHierarchy(String relationHierarchy) {
        this.relationHierarchy = relationHierarchy;
    }

    public void setRelationLevel(String relationLevel) {
        this.relationLevel = relationLevel;
    }
}
