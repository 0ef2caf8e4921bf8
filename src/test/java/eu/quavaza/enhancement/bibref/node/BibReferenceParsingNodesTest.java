/*
 * Tests the reference extraction, parsing and linking nodes on small NLM strings. message() wraps
 * each string in an unsaved ItemRecord with id doc1, except in the extractor test, which stores
 * the record in an in-memory storage together with a plain-text content part. Every test compares
 * the node's whole output NLM as a string, so attribute order, element order and the leading XML
 * declaration are all part of each expectation. Both parser nodes get a
 * HeuristicBibReferenceParser, so their outputs are expected to be the same, with or without a
 * DOCTYPE on the input.
 */
package eu.quavaza.enhancement.bibref.node;

import static org.junit.Assert.assertEquals;

import eu.quavaza.enhancement.bibref.BibReferenceBrowseRelationManager;
import eu.quavaza.enhancement.bibref.BibReferenceTriple;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.util.nlm.BibReferencesFromNlm;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.Test;

import pl.edu.sybeto.yadda.analysis.bibref.HeuristicBibReferenceParser;
import pl.edu.sybeto.yadda.analysis.bibref.PlainTextBibReferenceExtractor;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The reference jobs through their nodes, wired as the host wires them.
 */
public class BibReferenceParsingNodesTest {

	/**
	 * Every serialized output is expected to start with this declaration.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/** The DOCTYPE an NLM article may carry; the DTD is not at hand. */
	private static final String DOCTYPE = "<!DOCTYPE article PUBLIC \"-//NLM//DTD Journal Publishing DTD v3.0 20080202//EN\" "
			+ "\"journalpublishing3.dtd\">";

	/** Two raw references, as the extractor leaves them. */
	private static final String RAW = "<article><back><ref-list>"
			+ "<ref><mixed-citation>A. Smith and B. Jones, On the zeros of polynomials, J. Algebra 12 (1999), no. 3, "
			+ "45–67.</mixed-citation></ref>"
			+ "<ref><mixed-citation>Doe, J. (1990). Linear Operators. Berlin: Springer.</mixed-citation></ref>"
			+ "</ref-list></back></article>";

	/**
	 * The record is not saved, so a node working on this message finds no stored parts for it.
	 */
	private static EnhancerProcessMessage message(String nlm) {
		ItemRecord record = new ItemRecord("doc1");
		record.getMetadataParts().add(new MetadataPart("doc1", ItemRecord.BASE_NLM_PART, nlm));
		return new EnhancerProcessMessage(record);
	}

	@Test
	public void extractorNodeWritesTheReferencesOfTheText() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		// The stored NLM carries the DOCTYPE, yet the expected output below starts directly with
		// article.
		storage.saveRecord(message(DOCTYPE + "<article><front/></article>").getSourceRecord());
		byte[] text = IOUtils.toByteArray(getClass().getResourceAsStream("paper.txt"));
		// The content part "plaintext/text" holds the bytes of paper.txt, with its length as size,
		// no date and no uses.
		storage.saveContentPart(new ContentPartInfo("doc1", "plaintext/text", text.length, "text/plain",
				new String[] { "paper.txt" }, null, null), new byte[][] { text });
		BibReferenceExtractorNode node = new BibReferenceExtractorNode();
		node.setStorage(storage);
		node.setExtractor(new PlainTextBibReferenceExtractor());

		EnhancerProcessMessage message = node.process(new EnhancerProcessMessage(storage.fetchRecord("doc1")),
				new ProcessContext());

		// The extracted references are expected in a new back/ref-list marked
		// enhanced-by="reference-extractor", appended after the existing front element.
		assertEquals(XML + "<article><front/><back><ref-list enhanced-by=\"reference-extractor\">"
				+ "<ref><mixed-citation>A. Smith and B. Jones, On the zeros of polynomials, J. Algebra 12 (1999), "
				+ "no. 3, 45–67.</mixed-citation></ref>"
				+ "<ref><mixed-citation>J. Doe, Linear Operators, Springer, Berlin, 1990.</mixed-citation></ref>"
				+ "<ref><mixed-citation>Smith, J., Jones, B.: Sums of squares. In: Proceedings of the Fifth Symposium "
				+ "on Number Theory, pp. 10–20 (2001)</mixed-citation></ref></ref-list></back></article>",
				message.getMessageNLM());

		// Overriding: the refs of both lists give way to the extracted ones, which go into the last list.
		node.setOverriding(true);
		// substringAfter keeps everything after the extractor's ref-list start tag, from the first
		// extracted ref up to the closing article tag. The expected result therefore has an
		// emptied first list, then the three extracted refs in a ref-list without the enhanced-by
		// attribute.
		assertEquals(XML + "<article><back><ref-list/><ref-list>" + StringUtils.substringAfter(message.getMessageNLM(),
				"\"reference-extractor\">"), node.process(message("<article><back><ref-list><ref><mixed-citation>"
				+ "Old one</mixed-citation></ref></ref-list><ref-list><ref><mixed-citation>Old two</mixed-citation></ref>"
				+ "</ref-list></back></article>"), new ProcessContext()).getMessageNLM());
	}

	/** RAW through the parser node, wired with the parser replacement. */
	private static String parsed() throws Exception {
		// The parser node's output on RAW, shared by two tests.
		BibReferenceParserNode node = new BibReferenceParserNode();
		node.setParser(new HeuristicBibReferenceParser());
		return node.process(message(RAW), new ProcessContext()).getMessageNLM();
	}

	@Test
	public void parserNodesAddTheParsedCitations() throws Exception {
		BibReferenceHMMParserNode hmmNode = new BibReferenceHMMParserNode();
		// Given the same parser as the helper's node, so its result can be required to equal the
		// helper's output.
		hmmNode.setParser(new HeuristicBibReferenceParser());

		String parsed = parsed();

		// Each ref keeps its mixed-citation and gains an element-citation after it: "no. 3"
		// becomes number 3 and "45–67" becomes fpage 45 and lpage 67. The book's title goes to
		// article-title, and the book has no source.
		assertEquals(XML + "<article><back><ref-list><ref><mixed-citation>A. Smith and B. Jones, On the zeros of "
				+ "polynomials, J. Algebra 12 (1999), no. 3, 45–67.</mixed-citation>"
				+ "<element-citation enhanced-by=\"reference-parser\" publication-type=\"article\">"
				+ "<name><surname>Smith</surname><given-names>A.</given-names></name>"
				+ "<name><surname>Jones</surname><given-names>B.</given-names></name>"
				+ "<article-title>On the zeros of polynomials</article-title><source>J. Algebra</source>"
				+ "<volume>12</volume><number>3</number><year>1999</year><fpage>45</fpage><lpage>67</lpage>"
				+ "</element-citation></ref><ref><mixed-citation>Doe, J. (1990). Linear Operators. Berlin: Springer."
				+ "</mixed-citation><element-citation enhanced-by=\"reference-parser\" publication-type=\"book\">"
				+ "<name><surname>Doe</surname><given-names>J.</given-names></name>"
				+ "<article-title>Linear Operators</article-title><year>1990</year><publisher-name>Springer"
				+ "</publisher-name><publisher-loc>Berlin</publisher-loc></element-citation></ref></ref-list></back>"
				+ "</article>", parsed);
		assertEquals(parsed, hmmNode.process(message(RAW), new ProcessContext()).getMessageNLM());
		// A DOCTYPE on the input must not change the result; it does not appear in the output
		// either.
		assertEquals(parsed, hmmNode.process(message(DOCTYPE + RAW), new ProcessContext()).getMessageNLM());
	}

	@Test
	public void referencesFromNlmGivesOneStringPerCitation() throws Exception {
		// Two strings per ref, in document order: the mixed-citation text, then a string built
		// from the element-citation, such as "Doe, J. Linear Operators. 1990." for the second ref.
		assertEquals(Arrays.asList("A. Smith and B. Jones, On the zeros of polynomials, J. Algebra 12 (1999), no. 3, "
				+ "45–67.", "Smith, A., and B. Jones. \"On the zeros of polynomials.\" 1999.",
				"Doe, J. (1990). Linear Operators. Berlin: Springer.", "Doe, J. Linear Operators. 1990."),
				BibReferencesFromNlm.getBibRefencesList(parsed()));
	}

	@Test
	public void toNlmNodeLinksTheMatchedCitations() throws Exception {
		BibReferenceToNLMNode node = new BibReferenceToNLMNode();
		node.setBibReferenceRelationManager((BibReferenceBrowseRelationManager) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { BibReferenceBrowseRelationManager.class },
				(proxy, method, args) -> {
					// The proxy answers every call; only getReferencedIdsAndLock with "doc1" as
					// its first argument passes this assertion, so a call to any other method
					// fails the test.
					assertEquals("getReferencedIdsAndLock(doc1)", method.getName() + "(" + args[0] + ")");
					// Citations are counted across refs: ref 1's mixed-citation is 1, its
					// element-citation 2 and ref 2's mixed-citation 3. So ID-ONE goes to ref 1 and
					// ID-THREE to ref 2.
					return new HashSet<>(Arrays.asList(new BibReferenceTriple("doc1", 1, "ID-ONE"),
							new BibReferenceTriple("doc1", 3, "ID-THREE")));
				}));
		// A previous link, placed in the element-citation of the first ref and in the
		// mixed-citation of the second.
		String link = "<ext-link ext-link-type=\"quavaza-item-id\">OLD</ext-link>";

		EnhancerProcessMessage message = node.process(message(DOCTYPE + "<article><back><ref-list><ref>"
				+ "<mixed-citation>A. Smith, Zeros</mixed-citation><element-citation>" + link + "<source>Zeros</source>"
				+ "</element-citation></ref><ref><mixed-citation>" + link + "J. Doe, Operators</mixed-citation></ref>"
				+ "</ref-list></back></article>"), new ProcessContext());

		// Both OLD links are expected to be gone, even the one in the unmatched element-citation.
		// Each new link is expected as the first child of its mixed-citation, and only the first
		// carries the enhanced-by attribute.
		assertEquals(XML + "<article><back><ref-list><ref><mixed-citation><ext-link enhanced-by=\"icm-reference-matcher\" "
				+ "ext-link-type=\"quavaza-item-id\">ID-ONE</ext-link>A. Smith, Zeros</mixed-citation><element-citation>"
				+ "<source>Zeros</source></element-citation></ref><ref><mixed-citation><ext-link "
				+ "ext-link-type=\"quavaza-item-id\">ID-THREE</ext-link>J. Doe, Operators</mixed-citation></ref>"
				+ "</ref-list></back></article>", message.getMessageNLM());
	}
}
