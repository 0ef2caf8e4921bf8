/*
 * Tests the reference-relation nodes against an in-memory storage that is filled, before each
 * test, with three records whose base NLM is read from class-path resources named after their ids.
 * An in-memory relation manager sits alongside the storage. Each test wires nodes through setters
 * and runs process or store on a message made from the stored doc1. It then checks the resulting
 * reference triples, the relation maps, or links read back by XPath from the stored enhanced NLM.
 * JUnit creates a new instance for each test method, so storage and relations start afresh every
 * time. A triple is written as source id, citation number, target id.
 */
package eu.quavaza.enhancement.bibref.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import eu.quavaza.enhancement.bibref.BibReferenceTriple;
import eu.quavaza.enhancement.bibref.InMemoryBibReferenceRelationManager;
import eu.quavaza.enhancement.bibref.StorageBibReferenceMatcher;
import eu.quavaza.enhancement.bibref.source.ItemRecordWithRefsToStoreIteratorBuilder;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.EnhancedDataBibReferenceWriterNode;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.service.storage.QuavazaStorage;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.InputSource;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.iterator.ISourceIterator;
import pl.edu.sybeto.yadda.service.search.query.SearchCriterion;
import pl.edu.sybeto.yadda.service.search.query.criteria.BooleanCriterion;
import pl.edu.sybeto.yadda.service.search.searching.ResultField;
import pl.edu.sybeto.yadda.service.search.searching.SearchResult;
import pl.edu.sybeto.yadda.service2.search.InMemorySearchService;
import pl.edu.sybeto.yadda.tools.abbr.AbbreviationDirectory;

/**
 * The reference-relation jobs on a library of three records: doc1 cites rec-a (its 1st citation) and rec-b (its 3rd,
 * a mixed-citation with an abbreviated journal); its 2nd citation matches nothing; rec-a cites doc1. The older
 * writer numbers refs, the newer nodes citations; each ref here has one citation, but in the older matching writer's
 * test, where refs 1 and 2 also hold their raw mixed-citation.
 */
public class BibReferenceNodesTest {

	/**
	 * Passed to every node call; the tests put nothing into it.
	 */
	private final ProcessContext ctx = new ProcessContext();

	/**
	 * Serves both as the read storage and as the storage writer the writer nodes are given, so
	 * enhanced parts they store can be fetched back from it.
	 */
	private final InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();

	/**
	 * Given to the nodes both as relation manager and as bib reference browser, so relations set
	 * by the test and those a node writes end up in the same place.
	 */
	private final InMemoryBibReferenceRelationManager relations = new InMemoryBibReferenceRelationManager();

	@Before
	public void fillStorage() throws Exception {
		// Each id names a resource, such as doc1.xml, resolved next to this class's package.
		for (String id : new String[] { "doc1", "rec-a", "rec-b" }) {
			ItemRecord record = new ItemRecord(id);
			String nlm = IOUtils.toString(getClass().getResourceAsStream(id + ".xml"), "UTF-8");
			// Only the base NLM part is stored; the records have no content parts.
			record.getMetadataParts().add(new MetadataPart(id, ItemRecord.BASE_NLM_PART, nlm));
			storage.saveRecord(record);
		}
	}

	/**
	 * Reads the arguments in groups of three: triples("doc1", 1, "rec-a") gives one triple with
	 * source doc1, citation 1 and target rec-a. The count must be a multiple of three, and every
	 * second item must be an Integer. A HashSet makes the comparison ignore order.
	 */
	private static Set<BibReferenceTriple> triples(Object... parts) {
		Set<BibReferenceTriple> triples = new HashSet<BibReferenceTriple>();
		for (int i = 0; i < parts.length; i += 3) {
			triples.add(new BibReferenceTriple((String) parts[i], (Integer) parts[i + 1], (String) parts[i + 2]));
		}
		return triples;
	}

	/**
	 * Builds a new message around doc1 as it is currently fetched from storage.
	 */
	private EnhancerProcessMessage message() throws Exception {
		return new EnhancerProcessMessage(storage.fetchRecord("doc1"));
	}

	@Test
	public void matchingNodeFindsCitedAndCitingRecords() throws Exception {
		StorageBibReferenceMatcher matcher = new StorageBibReferenceMatcher();
		matcher.setQuavazaStorage(storage);
		BibReferenceMatchingNode node = new BibReferenceMatchingNode();
		node.setBibReferenceMatcher(matcher);

		EnhancerProcessMessage out = node.process(message(), ctx);

		// Expects doc1's references to rec-a and rec-b plus rec-a's reference back to doc1; doc1's
		// 2nd citation yields no triple.
		assertEquals(triples("doc1", 1, "rec-a", "doc1", 3, "rec-b", "rec-a", 1, "doc1"), out.getBibReferences());
	}

	@Test
	public void browseStoreNodesStoreFillLinkAndUnlock() throws Exception {
		// A stale relation for citation 2 is set first; the next assertion expects doc1 to hold
		// exactly the matched set, so this triple must be gone after store.
		relations.setReference(new BibReferenceTriple("doc1", 2, "rec-b"));
		EnhancerProcessMessage matched = message();
		matched.setBibReferences(triples("doc1", 1, "rec-a", "doc1", 3, "rec-b", "rec-a", 1, "doc1"));
		BibReferenceToBrowseWriterNode toBrowse = new BibReferenceToBrowseWriterNode();
		toBrowse.setBibReferenceRelationManager(relations);
		toBrowse.store(matched, ctx);
		assertEquals(matched.getBibReferences(), relations.getReferences("doc1"));

		BibReferenceFromBrowseFillingNode filling = new BibReferenceFromBrowseFillingNode();
		filling.setBibReferenceRelationManager(relations);
		// Only triples whose source is doc1 are expected; rec-a's citation of doc1 is left out.
		assertEquals(triples("doc1", 1, "rec-a", "doc1", 3, "rec-b"), filling.process(message(), ctx).getBibReferences());

		BibReferenceToNLMNode toNlm = new BibReferenceToNLMNode();
		toNlm.setBibReferenceRelationManager(relations);
		EnhancerProcessMessage linked = toNlm.process(message(), ctx);
		EnhancedBibReferencesWriterNode writer = new EnhancedBibReferencesWriterNode();
		writer.setStorageWriter(storage);
		writer.setBibReferenceRelationManager(relations);
		// The writer stores the linked NLM as doc1's ENHANCED_NLM_PART, which is read back below.
		writer.store(Collections.singletonList(linked), ctx);

		InputSource stored = new InputSource(new StringReader(storage.fetchMetadataPart("doc1", ItemRecord.ENHANCED_NLM_PART)));
		XPath xpath = XPathFactory.newInstance().newXPath();
		// Joins, with "|", the item-id link of ref 1, any ext-link of ref 2 and the item-id link
		// of ref 3; "rec-a||rec-b" means ref 2 carries no link at all.
		assertEquals("rec-a||rec-b", xpath.evaluate("concat(//ref[1]/*/ext-link[@ext-link-type='quavaza-item-id'], '|',"
				+ " //ref[2]//ext-link, '|', //ref[3]/*/ext-link[@ext-link-type='quavaza-item-id'])", stored));
		// rec-a, the one record with a reference to doc1, is the only source id expected to be
		// reported as modified.
		assertEquals(Arrays.asList("rec-a"), ids(relations.getModifiedSourceIds()));
	}

	@Test
	public void sourceIteratesRecordsWithChangedReferences() throws Exception {
		relations.setReference(new BibReferenceTriple("doc1", 1, "rec-a"));
		relations.setReference(new BibReferenceTriple("rec-a", 1, "doc1"));
		ItemRecordWithRefsToStoreIteratorBuilder builder = new ItemRecordWithRefsToStoreIteratorBuilder();
		builder.setBibReferenceRelationManager(relations);
		builder.setQuavazaStorage(storage);
		// Only the NLM part is requested for each iterated record.
		builder.setMetaToBeFetched(new QuavazaStorage.MetadataPartTypes[] { QuavazaStorage.MetadataPartTypes.NLM });

		ISourceIterator<ItemRecord> records = builder.build(ctx);

		// Two records are expected, matching the two sources set above; rec-b has no outgoing
		// relation.
		assertEquals(2, records.getEstimatedSize());
		List<String> ids = new ArrayList<String>();
		while (records.hasNext()) {
			ItemRecord record = records.next();
			// Appends " no NLM" when the fetched base NLM does not contain the record's id, so a
			// record fetched without its NLM fails the list comparison.
			ids.add(builder.getIdExtractor().getId(record) + (record.getBaseNLM().contains(record.getId()) ? "" : " no NLM"));
		}
		// The order doc1, then rec-a, is part of the expectation.
		assertEquals(Arrays.asList("doc1", "rec-a"), ids);
	}

	@Test
	public void olderWriterLinksEachRefAndUnlocks() throws Exception {
		// The older writer's relations are set through the three-argument setReference overload.
		relations.setReference("doc1", 1, "rec-a");
		relations.setReference("doc1", 3, "rec-b");
		EnhancedDataBibReferenceWriterNode writer = new EnhancedDataBibReferenceWriterNode();
		writer.setStorageWriter(storage);
		writer.setBibReferenceBrowser(relations);

		writer.store(Collections.singletonList(message()), ctx);

		// The older writer is read back under the literal part id "enhanced/nlm".
		InputSource stored = new InputSource(new StringReader(storage.fetchMetadataPart("doc1", "enhanced/nlm")));
		assertEquals("rec-a||rec-b", XPathFactory.newInstance().newXPath().evaluate("concat(//ref[1]/*/ext-link, '|',"
				+ " //ref[2]//ext-link, '|', //ref[3]/*/ext-link[@ext-link-type='quavaza-item-id'])", stored));
		// Unlike the newer writer, this one is expected to report no modified source ids.
		assertEquals(Collections.emptyList(), ids(relations.getModifiedSourceIds()));

		// an NLM that does not parse fails the store, and the record's lock is released all the same
		ItemRecord broken = new ItemRecord("doc1");
		// The elements are never closed, so this NLM does not parse as XML.
		broken.getMetadataParts().add(new MetadataPart("doc1", ItemRecord.BASE_NLM_PART, "<article><back>"));
		try {
			writer.store(Collections.singletonList(new EnhancerProcessMessage(broken)), ctx);
			// fail() throws an AssertionError, an Error rather than an Exception, so it is not
			// swallowed by the catch below.
			fail();
		} catch (Exception expected) {
			// Taking the lock on doc1 again is the check; the returned references are not
			// examined.
			relations.getFromReferencesAndLock("doc1");
		}
	}

	/**
	 * On refs as the parser nodes leave them, each holding its mixed-citation and the parsed element-citation; the
	 * older writer then links the matched ref.
	 */
	@Test
	public void olderMatchingWriterStoresCitedAndCitingRecordsAndOlderWriterLinksThem() throws Exception {
		// The index holds the three records plus rec-a.r1, an entry for rec-a's 1st reference
		// (position "1", source "rec-a") whose title and author match doc1.
		InMemorySearchService index = new InMemorySearchService();
		index.add("analysis-index", entry("doc1", "0", null, "Annals of Mathematics", "161", "2005", "Small sieves", "Kowalski, E"));
		index.add("analysis-index", entry("rec-a", "0", null, "Journal of Number Theory", "12", "2001", "On prime gaps", "Smith", "Jones"));
		index.add("analysis-index", entry("rec-b", "0", null, "Acta Arithmetica", "3", "1999", "Cubic forms", "Brown"));
		index.add("analysis-index", entry("rec-a.r1", "1", "rec-a", null, null, "2005", "Small sieves", "Kowalski, E"));
		// Stale relations, set before the run; the assertions after store expect only the match to
		// remain.
		relations.setReference("doc1", 2, "rec-b");
		relations.setReference("rec-b", 1, "doc1");
		BibReferenceMatchingWriterNode writer = new BibReferenceMatchingWriterNode();
		// doc1's only id is its quavaza-id, which is never searched for: no query holds an empty group.
		writer.setSearchService(request -> {
			for (SearchCriterion criterion : request.getQuery().getCriteria()) {
				// Rejects any top-level BooleanCriterion with no sub-criteria before the request
				// reaches the index.
				assertFalse(criterion instanceof BooleanCriterion && ((BooleanCriterion) criterion).getCriteria().isEmpty());
			}
			return index.search(request);
		});
		writer.setBibReferenceBrowser(relations);

		ItemRecord parsed = new ItemRecord("doc1");
		// The replacement inserts a mixed-citation right after the opening tag of the refs with id
		// r1 or r2; $1 keeps the matched tag, and any other ref is left untouched.
		parsed.getMetadataParts().add(new MetadataPart("doc1", ItemRecord.BASE_NLM_PART, message().getMessageNLM()
				.replaceAll("(<ref id=\"r[12]\">)", "$1<mixed-citation>Smith, 2001.</mixed-citation>")));
		EnhancerProcessMessage message = new EnhancerProcessMessage(parsed);

		writer.store(message, ctx);

		// The 3rd ref has no article-title: its source is read as its title ("Cubic forms" differs), with no journal.
		assertEquals(Collections.singletonMap(1, "rec-a"), relations.getFromReferences("doc1"));
		// The reverse map is expected to hold rec-a at citation 1, the relation stored for rec-a's
		// citation of doc1.
		assertEquals(Collections.singletonMap("rec-a", 1), relations.getToReferences("doc1"));

		EnhancedDataBibReferenceWriterNode linker = new EnhancedDataBibReferenceWriterNode();
		linker.setStorageWriter(storage);
		linker.setBibReferenceBrowser(relations);
		linker.store(Collections.singletonList(message), ctx);
		InputSource stored = new InputSource(new StringReader(storage.fetchMetadataPart("doc1", "enhanced/nlm")));
		// The part after "|" is empty, so ref 1's mixed-citation is expected to hold the rec-a
		// link and no later ref any ext-link.
		assertEquals("rec-a|", XPathFactory.newInstance().newXPath().evaluate("concat(//ref[1]/mixed-citation/ext-link, '|', //ref[position() > 1]//ext-link)", stored));
	}

	/** An index entry as the host's indexer makes it, fields left out where null; authors are "Surname, Initials". */
	private static SearchResult entry(String id, String position, String source, String journal, String volume, String year,
			String title, String... authors) {
		// Takes the part before the first comma: "Kowalski, E" gives "Kowalski", while "Smith",
		// which has no comma, stays "Smith".
		String[] surnames = new String[authors.length];
		for (int i = 0; i < authors.length; i++) {
			surnames[i] = StringUtils.substringBefore(authors[i], ",");
		}
		String[][] fields = { { "bibrefPosition", position }, { "bibrefSource", source }, { "journalName", journal },
				{ "journalHash", AbbreviationDirectory.getHash(journal) }, { "volume", volume }, { "publishedYear", year }, { "defName", title } };
		List<ResultField> present = new ArrayList<ResultField>();
		for (String[] field : fields) {
			// Fields whose value is null are left out; for rec-a.r1 this drops journalName and
			// volume.
			if (field[1] != null) {
				present.add(new ResultField(field[0], field[1]));
			}
		}
		// The author fields are added even when no authors are given.
		present.add(new ResultField("authorCoauthorSurname", surnames));
		present.add(new ResultField("authorCoauthorNormalized", authors));
		return new SearchResult(id, present.toArray(new ResultField[0]));
	}

	/**
	 * Drains the iterator into a list, keeping its order.
	 */
	private static List<String> ids(Iterator<String> it) {
		List<String> ids = new ArrayList<String>();
		while (it.hasNext()) {
			ids.add(it.next());
		}
		return ids;
	}
}
