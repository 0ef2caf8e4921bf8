/*
 * Fills the shared statistics object with counts taken from the browse service's hierarchy levels.
 * generate runs four independent steps, and each ends in one setter call. Journal and
 * book-with-articles totals are single per-level counts. The multi-book total adds the counts of
 * two levels. The volume total lists every item on a parent level and adds up the children of
 * each, so it makes one service call per parent. browseService must be injected through its setter
 * before generate runs, or the first count throws a NullPointerException.
 */
package eu.quavaza.processing.statistics.generator;

import eu.quavaza.service.browse.BrowseService;
import eu.quavaza.service.browse.HierarchyLevel;
import eu.quavaza.service.statistics.QuavazaStatistics;

import java.util.List;

import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

public class QuavazaRelationServiceRelatedStatisticsGenerator implements QuavazaStatisticsGenerator {
    private BrowseService browseService;

    @Override
    public void generate(QuavazaStatistics quavazaStatistics, ProcessContext ctx) throws Exception {
        generateTotalJournalsNumber(quavazaStatistics, ctx);
        generateTotalBooksWithArticlesNumber(quavazaStatistics, ctx);
        generateTotalMultiBooksNumber(quavazaStatistics, ctx);
        generateTotalVolumesFromMultiBooksNumber(quavazaStatistics, ctx);
    }

    private void generateTotalJournalsNumber(QuavazaStatistics quavazaStatistics, ProcessContext ctx) {
        int totalJournals = countAllItems(HierarchyLevel.JOURNAL);
        quavazaStatistics.setTotalJournals(totalJournals);
    }

    private void generateTotalBooksWithArticlesNumber(QuavazaStatistics quavazaStatistics, ProcessContext ctx) {
        int totalBooksWithArticles = countAllItems(HierarchyLevel.MBA_BOOK);
        quavazaStatistics.setTotalBooksWithArticles(totalBooksWithArticles);
    }

    private void generateTotalMultiBooksNumber(QuavazaStatistics quavazaStatistics, ProcessContext ctx) {
        int totalMBookBook = countAllItems(HierarchyLevel.MB_MBOOK);
        int totalMBookArticle = countAllItems(HierarchyLevel.MBA_MBOOK);
        // Both kinds of multi-book count towards one total, for example 3 on MB_MBOOK plus 4 on
        // MBA_MBOOK gives 7.
        quavazaStatistics.setTotalMultiBooks(totalMBookBook + totalMBookArticle);
    }

    private void generateTotalVolumesFromMultiBooksNumber(QuavazaStatistics quavazaStatistics, ProcessContext ctx) {
        // Each multi-book kind is paired with its own volume level, and the two sums are then
        // added.
        int totalVolumesFromMBookBook = getChildrenCount(HierarchyLevel.MB_MBOOK, HierarchyLevel.MB_BOOK);
        int totalVolumesFromMBookArticle = getChildrenCount(HierarchyLevel.MBA_MBOOK, HierarchyLevel.MBA_BOOK);
        quavazaStatistics.setTotalVolumesFromMultiBooks(totalVolumesFromMBookBook + totalVolumesFromMBookArticle);
    }

    /**
     * This overload counts the children of one item on the given level, while the one below counts
     * a whole level.
     */
    private int countAllItems(String parentId, HierarchyLevel level) {
        return browseService.countAllChildren(parentId, level);
    }

    private int countAllItems(HierarchyLevel level) {
        return browseService.countAllOnLevel(level);
    }

    private List<RelationIndexSearchResultItem> getAllItems(HierarchyLevel level) {
        return browseService.findAllOnLevel(level);
    }

    /**
     * Sums child counts over every parent item. For example, two parents with 2 and 5 children
     * give 7, and an empty parent list gives 0.
     */
    private int getChildrenCount(HierarchyLevel parentLevel, HierarchyLevel childLevel) {
        int count = 0;
        List<RelationIndexSearchResultItem> parentItems = getAllItems(parentLevel);
        for (RelationIndexSearchResultItem parentItem : parentItems) {
            // The item's target id is used as the parent id for the child count.
            count += countAllItems(parentItem.getTargetId(), childLevel);
        }
        return count;
    }

    public void setBrowseService(BrowseService browseService) {
        this.browseService = browseService;
    }
}
