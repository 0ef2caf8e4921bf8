/*
 * Recomputes one journal article's citation links in both directions by matching bibliographic
 * data against a search index, then syncs the stored relations. store turns the article element
 * parsed from the message's NLM, and each reference it cites, into a template of ids, authors,
 * title, journal, volume, issue and year. Incoming links come from index entries of citations
 * (positive bibrefPosition) that match the article. Outgoing links come from document entries
 * (bibrefPosition 0) that match each reference. Matching queries by id, by authors, journal and
 * year, or by authors and year, and re-checks the last two field by field. Each pass sets the
 * matched relations and removes stored ones that no longer match.
 */
package eu.quavaza.enhancement.bibref.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.analysis.AnalysisException;
import pl.edu.sybeto.yadda.analysis.bibref.BibReferenceRelationManager;
import pl.edu.sybeto.yadda.bwmeta.RelationsToElements;
import pl.edu.sybeto.yadda.bwmeta.model.YAncestor;
import pl.edu.sybeto.yadda.bwmeta.model.YConstants;
import pl.edu.sybeto.yadda.bwmeta.model.YContributor;
import pl.edu.sybeto.yadda.bwmeta.model.YCurrent;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YExportable;
import pl.edu.sybeto.yadda.bwmeta.model.YId;
import pl.edu.sybeto.yadda.bwmeta.model.YName;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.imports.transformers.NlmToYTransformer;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IWriterNode;
import pl.edu.sybeto.yadda.service.search.query.SearchCriterion;
import pl.edu.sybeto.yadda.service.search.query.SearchOperator;
import pl.edu.sybeto.yadda.service.search.query.SearchQuery;
import pl.edu.sybeto.yadda.service.search.query.criteria.BooleanCriterion;
import pl.edu.sybeto.yadda.service.search.query.criteria.FieldCriterion;
import pl.edu.sybeto.yadda.service.search.searching.FieldRequest;
import pl.edu.sybeto.yadda.service.search.searching.ResultField;
import pl.edu.sybeto.yadda.service.search.searching.ResultsFormat;
import pl.edu.sybeto.yadda.service.search.searching.SearchResult;
import pl.edu.sybeto.yadda.service.search.searching.SearchResults;
import pl.edu.sybeto.yadda.service2.search.ISearchService;
import pl.edu.sybeto.yadda.service2.search.SearchIndexRequest;
import pl.edu.sybeto.yadda.tools.abbr.AbbreviationDirectory;

@Deprecated
public class BibReferenceMatchingWriterNode implements IWriterNode<EnhancerProcessMessage> {
		
	private static final Logger log = LoggerFactory.getLogger(BibReferenceMatchingWriterNode.class);		

	/**
	 * Stored citation relations, addressed as source document, reference position and target
	 * document. Both update passes read the current relations from it and write back the
	 * difference.
	 */
	private BibReferenceRelationManager bibReferenceRelationManager;
	
	private ISearchService searchService;
	
	/**
	 * Every query of the three matching strategies targets this index.
	 */
	private String indexName = "analysis-index";
	

	@Override
	public void store(EnhancerProcessMessage data, ProcessContext ctx) throws Exception {
		
		// This id is the document whose links are rebuilt, and self-matches are compared against
		// it.
		String documentId = data.getSourceRecord().getId();
		
		// Stays null when no journal-article element is found, and updateToReferences then returns
		// without changing any relation.
		BibReferenceTemplate documentTemplate = null;
		List<BibReferenceTemplate> citationTemplates = new ArrayList<BibReferenceTemplate>();
		
		NlmToYTransformer transformer = new NlmToYTransformer();
		
		List<YExportable> yExportables = transformer.read(data.getMessageNLM());
		
		for (YExportable yExportable : yExportables) {
			if (!(yExportable instanceof YElement)) {
				continue;
			}
			YElement yElement = (YElement) yExportable;
			
			YCurrent current = yElement.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal").getCurrent();
			// Elements at any other level of the journal hierarchy are skipped.
			if (!current.getLevel().equals(YConstants.EXT_LEVEL_JOURNAL_ARTICLE)) {
				continue;
			}
			// With several journal-article elements the last one's template is kept, while
			// references from all of them accumulate in order.
			documentTemplate = getDocumentTemplate(yElement);
			
			// The order of this list becomes the reference positions, counted from 1 in
			// updateFromReferences.
			List<YElement> citationElements = RelationsToElements.convert(yElement);
			
			for (YElement citationElement : citationElements) {
				citationTemplates.add(getDocumentTemplate(citationElement));
			}
		}
		
		// The two passes work on differently keyed relations, one with docId as target and the
		// other with docId as source, so neither undoes the other.
		updateToReferences(documentId, documentTemplate);
		
		updateFromReferences(documentId, citationTemplates);
	}
	
	/**
	 * Finds citations in other documents that point at docTemplate and syncs the relations
	 * targeting docId. All three strategies run, and their results are concatenated in the order
	 * id, author-journal-year, author-year.
	 */
	private void updateToReferences(String docId, BibReferenceTemplate docTemplate) throws AnalysisException {
		
		log.debug("BibReferenceMatchingWriterNode: Checking citations referencing " + docId);
		
		if (docTemplate == null) {
			return;
		}
		
		// No position criterion is added here, because citation entries are picked out below.
		// Example: 2 id matches and 3 author-journal-year matches give counts 2 and 3, so indexes
		// 0–1, 2–4 and 5 onward are logged under the three strategies.
		List<SearchResult> matches = matchId(docTemplate, null);
		int idMatchesNumber = matches.size();
		matches.addAll(matchAuthorJournalYear(docTemplate, null));
		int ajyMatchesNumber = matches.size() - idMatchesNumber;
		matches.addAll(matchAuthorYear(docTemplate, null));
		
		Map<String, Integer> matchedRefs = new HashMap<String, Integer>();
		
		String sourceId;
		String position;
		
		int index = 0;
		for (SearchResult match : matches) {
			sourceId = null;
			position = null;
			// Only the first value of each field is read. A missing field leaves its variable
			// null, and the match is skipped.
			for (ResultField field : match.getFields()) {
				if (field.getName().equals("bibrefSource")) {
					sourceId = field.getValues()[0];
				}
				if (field.getName().equals("bibrefPosition")) {
					position = field.getValues()[0];
				}
			}
			try {
				// Only citation entries (position above 0) from another document count, so
				// document entries and self-citations are ignored. A non-numeric position is
				// skipped by the empty catch, and index still advances so the log ranges stay
				// aligned.
				if (sourceId != null && position != null && Integer.parseInt(position) > 0 && !sourceId.equals(docId)) {
					if (index < idMatchesNumber) {
						log.debug("BibReferenceMatchingWriterNode: Citation matched by id: " + match.getDocId());
					} else if (index < idMatchesNumber + ajyMatchesNumber) {
						log.debug("BibReferenceMatchingWriterNode: Citation matched by author, journal, year: " + match.getDocId());
					} else {
						log.debug("BibReferenceMatchingWriterNode: Citation matched by author, year: " + match.getDocId());
					}
					// Keyed by citing document, so a later match from the same source replaces an
					// earlier one's position.
					matchedRefs.put(sourceId, Integer.parseInt(position));
				}
			} catch (NumberFormatException e) {}
			index++;
		}
		
		// Relations currently targeting docId, as source to position.
		Map<String, Integer> browseRefs = bibReferenceRelationManager.getToReferences(docId);
		
		for (Map.Entry<String, Integer> entry : matchedRefs.entrySet()) {
			log.debug("BibReferenceMatchingWriterNode: Adding a reference: " + entry.getKey() + ", " + entry.getValue() + ", " + docId);
			bibReferenceRelationManager.setReference(entry.getKey(), entry.getValue(), docId);
			// Whatever is left in browseRefs afterwards is no longer matched and gets removed; so
			// does the source's former position when it now matches at another one.
			Integer formerPosition = browseRefs.remove(entry.getKey());
			if (formerPosition != null && !formerPosition.equals(entry.getValue())) {
				bibReferenceRelationManager.removeReference(entry.getKey(), formerPosition);
			}
		}
		
		for (Map.Entry<String, Integer> entry : browseRefs.entrySet()) {
			log.debug("BibReferenceMatchingWriterNode: Removing a reference: " + entry.getKey() + ", " + entry.getValue() + ", " + docId);
			bibReferenceRelationManager.removeReference(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * For each reference of docId, in order, finds the one document it cites and syncs the
	 * relations with docId as source. Positions count every template, so the third reference is
	 * position 3 even when earlier ones found nothing.
	 */
	private void updateFromReferences(String docId, List<BibReferenceTemplate> bibReferences) throws AnalysisException {
		
		Map<Integer, String> matchedRefs = new HashMap<Integer, String>();
		int actPosition = 1;
		
		for (BibReferenceTemplate bibReference : bibReferences) {
			
			log.debug("BibReferenceMatchingWriterNode: Checking documents referenced by " + docId + ".r" + actPosition);
			
			// Restricts every query to document entries, which carry bibrefPosition 0.
			FieldCriterion refCriterion = new FieldCriterion("bibrefPosition", "0");
			
			String position;
			
			boolean idMatched = false;
			boolean ajyMatched = false;
			
			List<SearchResult> matches = matchId(bibReference, refCriterion);
						
			// A later strategy runs only when the earlier one returned nothing. The flags record
			// which strategy produced the list, for logging only.
			if (matches.isEmpty()) {
				matches = matchAuthorJournalYear(bibReference, refCriterion);
				if (matches.isEmpty()) {
					matches = matchAuthorYear(bibReference, refCriterion);
				} else {
					ajyMatched = true;
				}
			} else {
				idMatched = true;
			}
			
			for (SearchResult match : matches) {
				position = null;
				
				String targetId = match.getDocId();
				
				for (ResultField field : match.getFields()) {
					if (field.getName().equals("bibrefPosition")) {
						position = field.getValues()[0];
					}
				}
				
				try {
					// The first document entry other than docId is taken and the loop stops.
					// Results with no position or a non-numeric one are skipped.
					if (position != null && Integer.parseInt(position) == 0 && targetId != null && !targetId.equals(docId)) {
						if (idMatched) {
							log.debug("BibReferenceMatchingWriterNode: Document matched by id: " + match.getDocId());
						} else if (ajyMatched) {
							log.debug("BibReferenceMatchingWriterNode: Document matched by author, journal, year: " + match.getDocId());
						} else {
							log.debug("BibReferenceMatchingWriterNode: Document matched by author, year: " + match.getDocId());
						}
						matchedRefs.put(actPosition, targetId);
						break;
					}
				} catch (NumberFormatException e) {}
			}
			actPosition++;
		}
		
		// Positions matched again are dropped from this map. The rest, including positions that no
		// longer match anything, are removed.
		Map<Integer, String> browseRefs = bibReferenceRelationManager.getFromReferences(docId);
		
		for (Map.Entry<Integer, String> entry : matchedRefs.entrySet()) {
			log.debug("BibReferenceMatchingWriterNode: Adding a reference: " + docId + ", " + entry.getKey() + ", " + entry.getValue());
			bibReferenceRelationManager.setReference(docId, entry.getKey(), entry.getValue());
			browseRefs.remove(entry.getKey());
		}
		
		for (Map.Entry<Integer, String> entry : browseRefs.entrySet()) {
			log.debug("BibReferenceMatchingWriterNode: Removing a reference: " + docId + ", " + entry.getKey() + ", " + entry.getValue());
			bibReferenceRelationManager.removeReference(docId, entry.getKey());
		}
	}
	
	/**
	 * Copies the bibliographic data of one element, either the article or a cited reference.
	 * Fields the element lacks stay null, and ids and authors stay empty lists.
	 */
	private BibReferenceTemplate getDocumentTemplate(YElement yElement) {
		
		BibReferenceTemplate docTemplate = new BibReferenceTemplate();
		
		List<YContributor> yContributors = yElement.getContributors();
		for (YContributor yContributor : yContributors) {
			YName surname = yContributor.getOneName("surname");
			YName givennames = yContributor.getOneName("forenames");
			String surnameText = surname == null ? null : surname.getText();
			String givennamesText = givennames == null ? null : givennames.getText();
			// A contributor with neither name is skipped, so it does not count toward the author
			// total that matches compares.
			if (surnameText == null && givennamesText == null) {
				continue;
			}
			docTemplate.addAuthor(surnameText, givennamesText);
		}
		
		for (YId yId : yElement.getIds()) {
			// Ids are joined as scheme, "###", value, which is the form matchId sends as
			// identifier values and uses to drop quavaza-id ids.
			docTemplate.addId(yId.getScheme() + "###" + yId.getValue());
		}
		
		YName title = yElement.getOneName("canonical");
		if (title != null) {
			docTemplate.setTitle(title.getText());
		}
		
		YStructure yStructure = yElement.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");
		if (yStructure != null) {
			YAncestor journalAncestor = yStructure.getAncestor(YConstants.EXT_LEVEL_JOURNAL_JOURNAL);
			if (journalAncestor != null) {
				YName journalName = journalAncestor.getOneName("canonical");
				docTemplate.setJournal(journalName == null ? null : journalName.getText());
			}
			YAncestor volumeAncestor = yStructure.getAncestor(YConstants.EXT_LEVEL_JOURNAL_VOLUME);
			if (volumeAncestor != null) {
				YName volumeName = volumeAncestor.getOneName("canonical");
				docTemplate.setVolume(volumeName == null ? null : volumeName.getText());
			}
			YAncestor issueAncestor = yStructure.getAncestor(YConstants.EXT_LEVEL_JOURNAL_ISSUE);
			if (issueAncestor != null) {
				YName issueName = issueAncestor.getOneName("canonical");
				// An issue named "[unknown]" is kept as null, so passesExact lets any issue number
				// through.
				docTemplate.setIssue(issueName == null || issueName.getText().equals("[unknown]") ? null : issueName.getText());
			}
		}
		
		if (yElement.getDate("published") != null) {
			docTemplate.setYear(Integer.toString(yElement.getDate("published").getYear()));
		}
		
		return docTemplate;
	}
	
	/**
	 * Searches by identifier. With no ids outside the quavaza-id scheme there is no query and the
	 * result is empty. Results are not filtered further, unlike the other two strategies.
	 */
	private List<SearchResult> matchId(BibReferenceTemplate template, SearchCriterion refCriterion) {
		
		if (template.getIds() == null || template.getIds().isEmpty()) {
			return new ArrayList<SearchResult>();
		}
		
		SearchIndexRequest indexRequest = new SearchIndexRequest();
		indexRequest.setIndexName(indexName);
		
		SearchQuery query = new SearchQuery();
		
		BooleanCriterion idCriterion = new BooleanCriterion();
		idCriterion.setOperator(SearchOperator.AND);
		for (String id : template.getIds()) {
			// Ids in the quavaza-id scheme are left out of the query.
			if (id.startsWith("bwmeta1.id-class.quavaza-id###")) {
				continue;
			}
			idCriterion.addCriterion(new FieldCriterion("identifier", id, SearchOperator.OR));
		}
		if (idCriterion.getCriteria().isEmpty()) {
			return new ArrayList<SearchResult>();
		}
		query.addCriterion(idCriterion);
		
		if (refCriterion != null) {
			query.addCriterion(refCriterion);
		}
		
		indexRequest.setQuery(query);
		
		// All three strategies request the same fields. The update passes read bibrefSource and
		// bibrefPosition, and matches reads the rest.
		ResultsFormat format = new ResultsFormat(new FieldRequest[]{new FieldRequest("bibrefPosition"), new FieldRequest("bibrefSource"),
			new FieldRequest("authorCoauthorNormalized"), new FieldRequest("defName"), new FieldRequest("journalName"), new FieldRequest("volume"),
			new FieldRequest("number"), new FieldRequest("publishedYear")});
		indexRequest.setResultsFormat(format);
		
		return ((SearchResults) searchService.search(indexRequest).getResult()).getResults();
	}
	
	/**
	 * Queries entries sharing the journal hash, the year and every known author surname, then
	 * keeps those that pass matches without the title check. With no journal, year or authors it
	 * returns an empty list without querying.
	 */
	private List<SearchResult> matchAuthorJournalYear(BibReferenceTemplate template, SearchCriterion refCriterion) {
		
		List<SearchResult> matches = new ArrayList<SearchResult>();
		if (template.getJournal() == null || template.getYear() == null || template.getAuthors() == null || template.getAuthors().isEmpty()) {
			return matches;
		}
		
		SearchIndexRequest indexRequest = new SearchIndexRequest();
		indexRequest.setIndexName(indexName);
		
		SearchQuery query = new SearchQuery();
		
		BooleanCriterion criterion = new BooleanCriterion();
		criterion.setOperator(SearchOperator.AND);
		
		// The journal is compared by AbbreviationDirectory's hash against journalHash. The name
		// itself is re-checked later by passesSubsequence.
		criterion.addCriterion(new FieldCriterion("journalHash", template.getJournalHash()));
		criterion.addCriterion(new FieldCriterion("publishedYear", template.getYear()));
		
		// Authors without a surname add no criterion, but they still count in the author total
		// checked by matches.
		for (AuthorTemplate author : template.getAuthors()) {
			if (author.getSurname() != null) {
				criterion.addCriterion(new FieldCriterion("authorCoauthorSurname", author.getSurname()));
			}
		}
		
		query.addCriterion(criterion);
		
		if (refCriterion != null) {
			query.addCriterion(refCriterion);
		}
		
		indexRequest.setQuery(query);
		
		ResultsFormat format = new ResultsFormat(new FieldRequest[]{new FieldRequest("bibrefPosition"), new FieldRequest("bibrefSource"),
				new FieldRequest("authorCoauthorNormalized"), new FieldRequest("defName"), new FieldRequest("journalName"), new FieldRequest("volume"),
				new FieldRequest("number"), new FieldRequest("publishedYear")});
		indexRequest.setResultsFormat(format);
		
		List<SearchResult> searchResults = ((SearchResults) searchService.search(indexRequest).getResult()).getResults();
		
		for (SearchResult searchResult : searchResults) {
			if (matches(template, searchResult, false)) {
				matches.add(searchResult);
			}
		}
		
		return matches;
	}

	/**
	 * Like matchAuthorJournalYear but without the journal criterion, so the query is looser.
	 * Results must then also pass the title check in matches.
	 */
	private List<SearchResult> matchAuthorYear(BibReferenceTemplate template, SearchCriterion refCriterion) {
		
		List<SearchResult> matches = new ArrayList<SearchResult>();
		if (template.getYear() == null || template.getAuthors() == null || template.getAuthors().isEmpty()) {
			return matches;
		}
		
		SearchIndexRequest indexRequest = new SearchIndexRequest();
		indexRequest.setIndexName(indexName);
		
		SearchQuery query = new SearchQuery();
		
		BooleanCriterion criterion = new BooleanCriterion();
		criterion.setOperator(SearchOperator.AND);
		
		criterion.addCriterion(new FieldCriterion("publishedYear", template.getYear()));
		
		for (AuthorTemplate author : template.getAuthors()) {
			if (author.getSurname() != null) {
				criterion.addCriterion(new FieldCriterion("authorCoauthorSurname", author.getSurname()));
			}
		}
		
		query.addCriterion(criterion);
		
		if (refCriterion != null) {
			query.addCriterion(refCriterion);
		}
		
		indexRequest.setQuery(query);
		
		ResultsFormat format = new ResultsFormat(new FieldRequest[]{new FieldRequest("bibrefPosition"), new FieldRequest("bibrefSource"),
				new FieldRequest("authorCoauthorNormalized"), new FieldRequest("defName"), new FieldRequest("journalName"), new FieldRequest("volume"),
				new FieldRequest("number"), new FieldRequest("publishedYear")});
		indexRequest.setResultsFormat(format);
		
		List<SearchResult> searchResults = ((SearchResults) searchService.search(indexRequest).getResult()).getResults();
		
		for (SearchResult searchResult : searchResults) {
			if (matches(template, searchResult, true)) {
				matches.add(searchResult);
			}
		}
		
		return matches;
	}
	
	/**
	 * Re-checks one result field by field and fails on the first mismatch. A field missing from
	 * the result, or a null template value, is not checked.
	 */
	private boolean matches(BibReferenceTemplate template, SearchResult searchResult, boolean checkTitle) {
		
		for (ResultField field : searchResult.getFields()) {
			if (field.getName().equals("authorCoauthorNormalized")) {
				// The authors must match as sets of equal size. For template authors Smith J and
				// Doe A, values "Doe, A" and "Smith, J" pass, while a third value or "Smith, K"
				// fails.
				if (field.getValues() == null || field.getValues().length != template.getAuthors().size()) {
					return false;
				}
				List<String> matchedAuthors = Arrays.asList(field.getValues());
				for (AuthorTemplate author : template.getAuthors()) {
					if (!matchedAuthors.contains(author.getNormalized())) {
						return false;
					}
				}
			}
			
			if (checkTitle && field.getName().equals("defName") && !passesSimilarity(template.getTitle(), field.getValues())) {
				return false;
			}
			
			if (field.getName().equals("journalName") && !passesSubsequence(template.getJournal(), field.getValues())) {
				return false;
			}
			
			if (field.getName().equals("volume") && !passesExact(template.getVolume(), field.getValues())) {
				return false;
			}
			
			if (field.getName().equals("number") && !passesExact(template.getIssue(), field.getValues())) {
				return false;
			}
			
			if (field.getName().equals("publishedYear") && !passesExact(template.getYear(), field.getValues())) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Case-insensitive, trimmed equality against any value, so " 12 " and "12" pass. A missing
	 * template value or an empty value list counts as a pass.
	 */
	private boolean passesExact(String text, String[] fields) {
		if (text == null || fields == null || fields.length == 0) {
			return true;
		}
		
		text = text.toLowerCase(Locale.ENGLISH).trim();
		
		for (String field : fields) {
			field = field.toLowerCase(Locale.ENGLISH).trim();
			
			if (text.equals(field)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Everything except letters and digits is stripped first, so "J. Math. Phys." becomes
	 * "jmathphys". The check passes when checkIfSubsequence accepts either string against the
	 * other, and missing input counts as a pass.
	 */
	private boolean passesSubsequence(String text, String[] fields) {
		if (text == null || fields == null || fields.length == 0) {
			return true;
		}
		
		text = text.replaceAll("[^\\p{L}0-9]++", "").toLowerCase(Locale.ENGLISH).trim();
		
		for (String field : fields) {
			field = field.replaceAll("[^\\p{L}0-9]++", "").toLowerCase(Locale.ENGLISH).trim();
			
			if (AbbreviationDirectory.checkIfSubsequence(text, field) || AbbreviationDirectory.checkIfSubsequence(field, text)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the same normalisation and subsequence test as passesSubsequence. In addition, when
	 * both normalised strings exceed 20 characters, a Levenshtein distance of 5 or less passes,
	 * for example two 30-character titles differing in three letters.
	 */
	private boolean passesSimilarity(String text, String[] fields) {
		if (text == null || fields == null || fields.length == 0) {
			return true;
		}
		
		text = text.replaceAll("[^\\p{L}0-9]++", "").toLowerCase(Locale.ENGLISH).trim();
		
		for (String field : fields) {
			field = field.replaceAll("[^\\p{L}0-9]++", "").toLowerCase(Locale.ENGLISH).trim();
			
			if (AbbreviationDirectory.checkIfSubsequence(text, field) || AbbreviationDirectory.checkIfSubsequence(field, text)) {
				return true;
			}
			
			if (text.length() > 20 && field.length() > 20 && StringUtils.getLevenshteinDistance(field, text) <= 5) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Holds the data of one document or reference, compared by the matching strategies. Ids and
	 * authors start as empty lists and are never null.
	 */
	private static class BibReferenceTemplate {
		
		private List<String> ids = new ArrayList<String>();
		private List<AuthorTemplate> authors = new ArrayList<AuthorTemplate>();
		private String title;
		private String journal;
		private String volume;
		private String issue;
		private String year;
		
		public void addId(String id) {
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		
		public void addAuthor(String surname, String givennames) {
			// Authors keep insertion order and duplicates, and matches compares their count with
			// the index's author list.
			authors.add(new AuthorTemplate(surname, givennames));
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setJournal(String journal) {
			this.journal = journal;
		}

		public void setIssue(String number) {
			this.issue = number;
		}

		public void setVolume(String volume) {
			this.volume = volume;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public List<String> getIds() {
			return ids;
		}

		public List<AuthorTemplate> getAuthors() {
			return authors;
		}

		public String getTitle() {
			return title;
		}

		public String getJournal() {
			return journal;
		}

		private String getJournalHash() {
			return AbbreviationDirectory.getHash(journal);
		}
		
		public String getIssue() {
			return issue;
		}

		public String getVolume() {
			return volume;
		}

		public String getYear() {
			return year;
		}
	}
	
	/**
	 * Either name may be null, but getDocumentTemplate never builds one with both null.
	 */
	private static class AuthorTemplate {
		private String surname;
		private String givennames;
		
		public AuthorTemplate(String surname, String givennames) {
			this.surname = surname;
			this.givennames = givennames;
		}

		public String getGivennames() {
			return givennames;
		}

		public String getSurname() {
			return surname;
		}
		
		/**
		 * Keeps only the capital letters of the given names. For example, "Smith" with "John Paul"
		 * gives "Smith, JP", and with no given names it gives "Smith"; with no surname, "John Paul"
		 * gives ", JP". This form must match the authorCoauthorNormalized index values.
		 */
		private String getNormalized() {
			String normGivennames = givennames == null ? "" : givennames; 
			normGivennames = normGivennames.replaceAll("\\P{Lu}", "");
			return StringUtils.defaultString(surname) + (normGivennames.isEmpty() ? "" : ", ") + normGivennames;
		}
	}

	public void setBibReferenceBrowser(BibReferenceRelationManager bibReferenceRelationManager) {
		this.bibReferenceRelationManager = bibReferenceRelationManager;
	}
	
	public void setSearchService(ISearchService searchService) {
		this.searchService = searchService;
	}
	
	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}
}
