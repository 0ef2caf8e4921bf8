/*
 * Turns one array of enriched payloads, the levels of one Journal hierarchy branch, into
 * relation-index documents. process scans the array for the last live element of each level. It
 * then emits a journal, volume, issue and article document for each id the shared cache has not
 * seen, linking each to the nearest higher level present. Each new article's year is merged into
 * the cached journal document, and the journal id is noted in agregatedDocModified. agregateInfo
 * later returns those journal documents, so it relies on process having stored the cache first.
 */
package eu.quavaza.processing.node;

import eu.quavaza.common.XmlFilterUtils;
import eu.quavaza.service.relation.QuavazaRelationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.synat.api.services.common.Sortable;
import pl.edu.sybeto.synat.api.services.index.relations.model.HierarchyLocation;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.yadda.bwmeta.model.YConstants;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;

/**
 * Builds relation-index documents for the journal, volume, issue and article levels of the Journal hierarchy,
 * emitting each id at most once per shared cache. The journal documents gather the years of their new articles,
 * written by agregateInfo.
 */
public class JournalHierarchyHelper extends HierarchyToRSHelper {

	/**
	 * Hierarchy name used in every location except the MSCArticle ones.
	 */
	private static final String HIERARCHY = "Journal";

	/**
	 * The node's cache, which holds the journal documents whose years are gathered.
	 */
	private YElementToRelationServiceWriter.Cache cache;

	/**
	 * Both arguments go to HierarchyToRSHelper; this class reads neither directly.
	 */
	public JournalHierarchyHelper(QuavazaRelationService service, Set<String> mscCodes) {
		super(service, mscCodes);
	}

	/**
	 * Returns the journal documents whose years changed since the run began.
	 */
	@Override
	public List<RelationIndexDocument> agregateInfo() {
		// A new list is built on each call, and this method does not clear agregatedDocModified.
		List<RelationIndexDocument> result = new ArrayList<RelationIndexDocument>();
		for (String journalId : agregatedDocModified) {
			// Reads the cache stored by the latest process call, so these are the same objects
			// that addYear updated.
			result.add(cache.get(journalId));
		}
		return result;
	}

	@Override
	public List<RelationIndexDocument> process(EnrichedPayload<YElement>[] data, YElementToRelationServiceWriter.Cache cache) {
		// Kept for agregateInfo; each call replaces the previous cache.
		this.cache = cache;
		List<RelationIndexDocument> results = new ArrayList<RelationIndexDocument>();
		// These locals hold the last live element of each level; each stays null when the array
		// has no such level.
		String journalId = null;
		String journalName = null;
		YElement volume = null;
		YElement issue = null;
		YElement article = null;
		String articlePages = null;

		// As in the Mbook helpers: deleted payloads are skipped, the last live payload of a level wins and the first
		// live payload without this hierarchy ends the scan.
		for (EnrichedPayload<YElement> ep : data) {
			if (!ep.isDeleted()) {
				YElement yEl = ep.getObject();
				// Only the Journal hierarchy structure is read here.
				YStructure struct = yEl.getStructure(YConstants.EXT_HIERARCHY_JOURNAL);
				if (struct == null || struct.getCurrent() == null) {
					// break ends the whole scan, so later payloads are ignored even when they do
					// carry this hierarchy.
					break;
				}
				String level = struct.getCurrent().getLevel();
				// A level other than the four named ones is passed over with no effect.
				if (level.equals(YConstants.EXT_LEVEL_JOURNAL_JOURNAL)) {
					journalId = yEl.getId();
					journalName = XmlFilterUtils.onlyTextAndMML(yEl.getOneName().getRichText());
				} else if (level.equals(YConstants.EXT_LEVEL_JOURNAL_VOLUME)) {
					volume = yEl;
				} else if (level.equals(YConstants.EXT_LEVEL_JOURNAL_ISSUE)) {
					issue = yEl;
				} else if (level.equals(YConstants.EXT_LEVEL_JOURNAL_ARTICLE)) {
					article = yEl;
					// The structure's position becomes the pages value after copeStringNull; it is
					// taken only from the article's own structure.
					articlePages = copeStringNull(struct.getCurrent().getPosition());
				}
			}
		}

		// Unlike the other processingFirstTime calls, this one passes true. The journal is also
		// cached together with its document, so addYear and agregateInfo can fetch it later;
		// volumes, issues and articles are cached by id only.
		if (journalId != null && cache.processingFirstTime(journalId, true)) {
			PublicationDocument pd = new PublicationDocument(journalId);
			pd.addAttribute("type", new Sortable("journal", "journal".toUpperCase()));
			pd.addAttribute("name", new Sortable(journalName, prepareSortKey(journalName)));
			// Starts empty; addYear fills it as new articles of the journal arrive.
			pd.addAttribute("year", new Sortable("", ""));
			pd.addHierarchyLocation(new HierarchyLocation(HIERARCHY, "journal"));
			results.add(pd);
			cache.add(journalId, pd);
			log.debug("New journal [JournalHierarchy] {}:{}", journalId, journalName);
		}

		// Volume, issue and article each sit below the nearest level above them that the array holds.
		String parentId = journalId;
		if (volume != null) {
			addPart(results, cache, volume, "volume", parentId);
			// Set even when the volume was already cached, so a known volume still becomes the
			// parent of the issue and the article.
			parentId = volume.getId();
		}
		if (issue != null) {
			addPart(results, cache, issue, "issue", parentId);
			parentId = issue.getId();
		}

		// An article already in the cache adds nothing, not even a year for its journal.
		if (article != null && cache.processingFirstTime(article.getId())) {
			String name = XmlFilterUtils.onlyTextAndMML(article.getOneName().getRichText());
			String authors = getAuthors(article);
			String year = getDate(article);
			List<String> msc = getMSC(article);
			PublicationDocument pd = new PublicationDocument(article.getId());
			pd.addAttribute("type", new Sortable("article", "article".toUpperCase()));
			pd.addAttribute("name", new Sortable(name, prepareSortKey(name)));
			pd.addAttribute("authors", new Sortable(authors, authors.toUpperCase()));
			// The sort key comes from getPageSortKey, which gets both the pages and the name.
			pd.addAttribute("pages", new Sortable(articlePages, getPageSortKey(articlePages, name)));
			pd.addAttribute("abstract", new Sortable(getAbstract(article), ""));
			// A source attribute is added only when the array held a journal level.
			if (journalName != null) {
				pd.addAttribute("source", new Sortable(journalName, journalName.toUpperCase()));
			}
			pd.addAttribute("year", new Sortable(year, year.toUpperCase()));
			// Codes are joined with ", ", so ["35B20", "35Bxx"] gives "35B20, 35Bxx"; like the
			// abstract, it has an empty sort key.
			pd.addAttribute("msc", new Sortable(StringUtils.join(msc, ", "), ""));
			pd.addHierarchyLocation(location("article", parentId));
			for (String x : msc) {
				// Each code, and each id from makeAncestorsId for it, becomes a location at level
				// doc in MSCArticle, so the article is listed under the code and its ancestors.
				pd.addHierarchyLocation(new HierarchyLocation("MSCArticle", "doc", x));
				for (String ancestor : makeAncestorsId(x)) {
					pd.addHierarchyLocation(new HierarchyLocation("MSCArticle", "doc", ancestor));
				}
			}
			results.add(pd);
			cache.add(article.getId());

			if (journalId != null) {
				// The journal may have been cached by an earlier call; cache.get then returns the
				// document stored back then.
				addYear(cache.get(journalId), year);
				// Marks the journal so that agregateInfo returns it.
				agregatedDocModified.add(journalId);
			}
		}
		return results;
	}

	private void addPart(List<RelationIndexDocument> results, YElementToRelationServiceWriter.Cache cache, YElement part,
			String level, String parentId) {
		if (cache.processingFirstTime(part.getId())) {
			String name = XmlFilterUtils.onlyTextAndMML(part.getOneName().getRichText());
			String year = getDate(part);
			PublicationDocument pd = new PublicationDocument(part.getId());
			// The type value is the level name with an upper-case sort key, e.g. "volume" and
			// "VOLUME".
			pd.addAttribute("type", new Sortable(level, level.toUpperCase()));
			pd.addAttribute("name", new Sortable(name, prepareSortKey(name)));
			pd.addAttribute("year", new Sortable(year, year.toUpperCase()));
			pd.addHierarchyLocation(location(level, parentId));
			results.add(pd);
			cache.add(part.getId());
		}
	}

	private static HierarchyLocation location(String level, String parentId) {
		// Without a parent, the location holds only the hierarchy and the level.
		return parentId != null ? new HierarchyLocation(HIERARCHY, level, parentId) : new HierarchyLocation(HIERARCHY, level);
	}

	/**
	 * Merges the year into the journal's "year" attribute: "1990-1992" and 1994 give "1990-1992, 1994".
	 */
	private void addYear(PublicationDocument journal, String year) {
		// A HashSet drops duplicates, so a year already present leaves the set unchanged; the
		// output order comes from yearSetToString.
		Set<String> years = new HashSet<String>();
		Sortable old = journal.getAttributes().get("year");
		if (old != null && StringUtils.isNotEmpty(old.getValue())) {
			// Splits the stored text on ", ", so "1990-1992, 1994" gives "1990-1992" and "1994".
			years.addAll(Arrays.asList(old.getValue().split(", ")));
		}
		years.add(year);
		String joined = yearSetToString(years);
		// Replaces the attribute with the merged text and its upper-case sort key.
		journal.addAttribute("year", new Sortable(joined, joined.toUpperCase()));
	}
}
