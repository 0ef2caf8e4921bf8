/*
 * Feeds three NLM test files through YElementToRelationServiceWriter into an in-memory relation
 * service that already holds four MSC code documents. It then reads back the stored
 * PublicationDocuments and checks their hierarchy locations and attributes. Attributes are
 * compared as value|sort key. Locations are compared as a sorted, space-joined list of
 * hierarchy/level/parent, so the order in which the writer adds them does not matter. The writer
 * gets its service first, then initialize, then the store calls, then finalize, all with one
 * ProcessContext.
 */
package eu.quavaza.processing.node;

import static eu.quavaza.processing.node.NlmPayloads.read;
import static org.junit.Assert.assertEquals;

import eu.quavaza.service.relation.InMemoryQuavazaRelationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import pl.edu.sybeto.synat.api.services.common.Sortable;
import pl.edu.sybeto.synat.api.services.index.relations.model.HierarchyLocation;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

public class YElementToRelationServiceWriterTest {

	/**
	 * JUnit 4 creates a new instance for each test method, so every test starts with an empty
	 * relation service.
	 */
	private final InMemoryQuavazaRelationService service = new InMemoryQuavazaRelationService();

	@Test
	public void writesJournalAndBookHierarchies() throws Exception {
		// The index already holds the MSC 2010 codes.
		List<RelationIndexDocument> codes = new ArrayList<RelationIndexDocument>();
		// A1 is expected to be located under 11Bxx as well, which is not in this list, so its MSC
		// locations do not come only from these indexed codes.
		for (String code : new String[] { "11A41", "11Axx", "11-XX", "11B05" }) {
			PublicationDocument pd = new PublicationDocument(code);
			pd.addHierarchyLocation(new HierarchyLocation("MSCArticle", "msc"));
			codes.add(pd);
		}
		// The codes are added and committed before the writer starts, so they are already in the
		// index when the articles are stored.
		service.beginBatch();
		service.addDocuments(codes);
		service.commitBatch();

		YElementToRelationServiceWriter writer = new YElementToRelationServiceWriter();
		writer.setService(service);
		ProcessContext ctx = new ProcessContext();
		// initialize runs after setService and before any store; the writer needs that order.
		writer.initialize(ctx);
		writer.store(Collections.singletonList(read("journal-article-1.xml")), ctx);
		// The second store call reuses the same context and adds a 2001 volume to the journal
		// written by the first call. That is how J1's years become 1999, 2001 once finalize has
		// run.
		writer.store(Arrays.asList(read("journal-article-2.xml"), read("book-article.xml")), ctx);
		// The journal's years are written in full by finalize.
		assertEquals("1999|1999", attribute("J1", "year"));
		writer.finalize(ctx);

		assertEquals("Journal/journal/null", locations("J1"));
		assertEquals("Acta Arithmetica|ACTA ARITHMETICA", attribute("J1", "name"));
		assertEquals("1999, 2001|1999, 2001", attribute("J1", "year"));
		// The expected ids join journal, year and volume with underscores (J1, 1999 and 12 give
		// J1_1999_12), and the issue appends its number (J1_1999_12_3).
		assertEquals("Journal/volume/J1", locations("J1_1999_12"));
		assertEquals("1999|1999", attribute("J1_1999_12", "year"));
		assertEquals("Journal/issue/J1_1999_12", locations("J1_1999_12_3"));
		// The TreeSet in locations orders these as plain strings, so Journal comes before
		// MSCArticle, and 11-XX comes before 11A41 because '-' sorts before 'A'.
		assertEquals("Journal/article/J1_1999_12_3 MSCArticle/doc/11-XX MSCArticle/doc/11A41 MSCArticle/doc/11Axx "
				+ "MSCArticle/doc/11B05 MSCArticle/doc/11Bxx", locations("A1"));
		assertEquals("Euler, L.|EULER, L.", attribute("A1", "authors"));
		// The page sort key is the first page padded to six digits (12 gives 000012), followed by
		// upper-cased text.
		assertEquals("12-20|000012ON PRIMES", attribute("A1", "pages"));
		assertEquals("Acta Arithmetica|ACTA ARITHMETICA", attribute("A1", "source"));
		// The msc attribute has an empty sort key, so the string ends in a bare bar, and its value
		// lists only the article's own codes, not the ancestor codes in its locations.
		assertEquals("11A41, 11B05|", attribute("A1", "msc"));
		assertEquals("We count primes below <mml:math xmlns:mml=\"http://www.w3.org/1998/Math/MathML\"><mml:mi>x</mml:mi></mml:math>.|",
				attribute("A1", "abstract"));
		assertEquals("Journal/volume/J1", locations("J1_2001_13"));
		assertEquals("Journal/article/J1_2001_13", locations("A2"));

		assertEquals("MBookArticle/mbook/null", locations("M1"));
		assertEquals("MBookArticle/book/M1", locations("B1"));
		// The book's year range keeps its slash form in both the value and the sort key.
		assertEquals("1911/1915|1911/1915", attribute("B1", "year"));
		assertEquals("MBookArticle/article/B1 MSCArticle/doc/11-XX MSCArticle/doc/11A41 MSCArticle/doc/11Axx", locations("BA1"));
		// Roman pages get a different key: xii-xv gives -00012 instead of the six-digit form used
		// for arabic pages.
		assertEquals("xii-xv|-00012DE NUMERIS", attribute("BA1", "pages"));
		assertEquals("Opera omnia I|OPERA OMNIA I", attribute("BA1", "source"));
	}

	/**
	 * The distinct locations, sorted.
	 */
	private String locations(String id) {
		Set<String> result = new TreeSet<String>();
		for (HierarchyLocation l : ((PublicationDocument) service.getDocumentById(id)).getHierarchyLocations()) {
			// A top level has no parent id, and string concatenation prints it as null, which the
			// expectations such as Journal/journal/null rely on.
			result.add(l.getHierarchy() + "/" + l.getLevel() + "/" + l.getParentId());
		}
		return String.join(" ", result);
	}

	private String attribute(String id, String name) {
		Sortable value = ((PublicationDocument) service.getDocumentById(id)).getAttributes().get(name);
		return value.getValue() + "|" + value.getSortKey();
	}
}
