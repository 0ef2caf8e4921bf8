/*
 * Runs three searches against one index and records document totals and breakdowns. The basic
 * query matches items on any of three leaf levels and asks for facets on year, level and language.
 * Its single result supplies the total count, the per-type counts and the per-language and
 * per-year maps. The other two queries are fresh copies of the basic query, each with one more
 * field criterion, and only their counts are used. The same ResultsFormat instance is passed to
 * all three searches. searchFacade must be set through its setter before generate is called.
 */
package eu.quavaza.processing.statistics.generator;

import eu.quavaza.service.statistics.QuavazaStatistics;

import java.util.Collections;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.BooleanCriterion;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.ceon.search.model.query.facet.Facet;
import pl.edu.sybeto.ceon.search.model.query.facet.FacetParameters;
import pl.edu.sybeto.ceon.search.model.searching.ResultsFormat;
import pl.edu.sybeto.ceon.search.model.searching.SearchResults;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.service2.search.ISearchFacade;

public class QuavazaSearchRelatedStatisticsGenerator implements QuavazaStatisticsGenerator {
	private ISearchFacade searchFacade;	
	
	/**
	 * Caps how many distinct values each facet field returns, so the per-year and per-language
	 * maps hold at most this many entries each.
	 */
	private final int facetLimit = 500;
	
	/**
	 * These are the levels ORed into the basic query. generateDocumentTypesStatistics matches the
	 * same literal strings when it reads the level facet.
	 */
	private static final String[] LEVELS = new String[] { "bwmeta1.level.hierarchy_Journal_Article", "bwmeta1.level.hierarchy_Mbook_Book_Book",
			"bwmeta1.level.hierarchy_Mbook_Article_Article" };
	/**
	 * Each name here is later read back by getFieldFacetResult. Removing one would make the
	 * matching statistics step fail to find its facet.
	 */
	private static final String[] FACET_FIELDS = new String[] { "publishedYear", "level", "language" };
	private static final String INDEX_NAME = "index.quavaza";
	
	@Override
	public void generate(QuavazaStatistics quavazaStatistics, ProcessContext ctx) throws Exception {
		SearchQuery query = null;
		SearchResults sResults = null;
		
		ResultsFormat format = new ResultsFormat();
		
		query = prepareBasicQuery(); //creates basic query
		
		// Only this result carries the facets that the four steps below read, so all of them must
		// use it before sResults is reassigned.
		sResults = searchFacade.search(INDEX_NAME, query, format);	
		generateTotalNumber(sResults, quavazaStatistics, ctx);
		generateDocumentTypesStatistics(sResults, quavazaStatistics, ctx);
		generateLanguageStatistics(sResults, quavazaStatistics, ctx);
		generateYearStatistics(sResults, quavazaStatistics, ctx);
		
		query = prepareFulltextQuery(); //creates fulltext query
		
		sResults = searchFacade.search(INDEX_NAME, query, format);	
		generateTotalNumberWithFultext(sResults, quavazaStatistics, ctx);
		
		query = prepareAccessibleFulltextQuery(); //creates accessible fulltext query
		
		sResults = searchFacade.search(INDEX_NAME, query, format);	
		generateTotalNumberWithAccessibleFulltext(sResults, quavazaStatistics, ctx);
	}
	
	private void generateTotalNumber(SearchResults sResults, QuavazaStatistics quavazaStatistics, ProcessContext ctx){
		quavazaStatistics.setTotalDocuments(sResults.getCount());
	}
	
	private void generateTotalNumberWithFultext(SearchResults sResults, QuavazaStatistics quavazaStatistics, ProcessContext ctx){
		quavazaStatistics.setTotalDocumentsWithFullText(sResults.getCount());
	}

	private void generateTotalNumberWithAccessibleFulltext(SearchResults sResults, QuavazaStatistics quavazaStatistics, ProcessContext ctx){
		quavazaStatistics.setTotalDocumentsWithAccessibleFullText(sResults.getCount());
	}
	
	private void generateDocumentTypesStatistics(SearchResults sResults, QuavazaStatistics quavazaStatistics, ProcessContext ctx){
		// All three counters are zeroed first, so a level missing from the facet map reports 0
		// instead of a leftover value.
		quavazaStatistics.setTotalArticles(0);
		quavazaStatistics.setTotalBooks(0);
		quavazaStatistics.setTotalArticlesFromBook(0);
		
		// Facet keys that are not one of the three level strings are ignored. Counts are narrowed
		// from long to int with intValue.
		Map<String, Long> hierarchyLevelMap = sResults.getFacetResult().getFieldFacetResult("level").getValues();
		for (Map.Entry<String, Long> entry : hierarchyLevelMap.entrySet()) {
			if (entry.getKey().equals("bwmeta1.level.hierarchy_Journal_Article")) {
				quavazaStatistics.setTotalArticles(entry.getValue().intValue());
			} else if (entry.getKey().equals("bwmeta1.level.hierarchy_Mbook_Book_Book")) {
				quavazaStatistics.setTotalBooks(entry.getValue().intValue());
			} else if (entry.getKey().equals("bwmeta1.level.hierarchy_Mbook_Article_Article")) {
				quavazaStatistics.setTotalArticlesFromBook(entry.getValue().intValue());
			}
		}		
	}
	
	private void generateLanguageStatistics(SearchResults sResults, QuavazaStatistics quavazaStatistics, ProcessContext ctx){
		Map<String, Long> languageMap = sResults.getFacetResult().getFieldFacetResult("language").getValues();
		// Sorted by YLanguage's natural order. Codes that map to the same YLanguage add up.
		SortedMap<YLanguage, Integer> languageStatistics = new TreeMap<YLanguage, Integer>();
		for (Map.Entry<String, Long> entry : languageMap.entrySet()) {
			YLanguage yLanguage = YLanguage.byCode(entry.getKey());
			languageStatistics.merge(yLanguage, entry.getValue().intValue(), Integer::sum);
		}
		quavazaStatistics.setTotalDocumentsByLanguage(languageStatistics);
	}
	
	private void generateYearStatistics(SearchResults sResults, QuavazaStatistics quavazaStatistics, ProcessContext ctx){
		Map<String, Long> yearMap = sResults.getFacetResult().getFieldFacetResult("publishedYear").getValues();
		// Reverse order puts the latest year first in the resulting map.
		SortedMap<Integer, Integer> yearStatistics = new TreeMap<Integer, Integer>(Collections.reverseOrder());
		for (Map.Entry<String, Long> entry : yearMap.entrySet()) {
			// A key that is not a plain integer makes parseInt throw NumberFormatException, which
			// aborts generate. Keys such as "07" and "7" parse to the same year, and the later
			// entry overwrites the earlier one.
			yearStatistics.put(Integer.parseInt(entry.getKey()), entry.getValue().intValue());
		}
		quavazaStatistics.setTotalDocumentsByYear(yearStatistics);
	}
	
	private SearchQuery prepareBasicQuery(){
		SearchQuery query;
		query = new SearchQuery();	
		
		// Each level is added with OR, so an item matches if it is on any one of the three levels.
		BooleanCriterion c = new BooleanCriterion();
		for(String level : LEVELS){
			c.addCriterion(new FieldCriterion("level", level), SearchOperator.OR);
		}
		query.addCriterion(c);
				
		Facet f = new Facet();
		for (String s : FACET_FIELDS) {
			f.addFieldFacet(s,  new FacetParameters().setLimit(facetLimit));
		}
		query.setFacet(f);
		return query;
	}
	
	private SearchQuery prepareFulltextQuery(){
		// A new basic query is built each time rather than changing an existing one, so each
		// search carries exactly one extra criterion.
		SearchQuery query = prepareBasicQuery();
		query.addCriterion(new FieldCriterion("contentAvailable", "true"));
		return query;
	}
	
	private SearchQuery prepareAccessibleFulltextQuery(){
		SearchQuery query = prepareBasicQuery();
		query.addCriterion(new FieldCriterion("remoteContentAvailable", "true"));
		return query;
	}

	public void setSearchFacade(ISearchFacade searchFacade) {
		this.searchFacade = searchFacade;
	}

}
