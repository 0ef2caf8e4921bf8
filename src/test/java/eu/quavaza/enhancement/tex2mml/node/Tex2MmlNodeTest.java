/*
 * Converts TeX in an NLM title and abstract through Tex2MmlNode, DocumentConverter and Tralics run
 * from stubs/bin, then parses the resulting message NLM. The dollar math in the title text and the
 * explicit inline-formula in the abstract must both end up as inline-formula elements. Each must
 * hold alternatives with the TeX source and a MathML mi.
 */
package eu.quavaza.enhancement.tex2mml.node;

import static org.junit.Assert.assertEquals;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import eu.quavaza.tex.Tralics;
import eu.quavaza.tex.tools.DocumentConverter;

import java.io.File;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * Each TeX formula of the NLM gets a MathML alternative, made by the tralics program (stand-in in
 * stubs/bin).
 */
public class Tex2MmlNodeTest {

	/**
	 * The article's namespace; every element lookup below is namespace-aware, so a plain tag-name
	 * search would find nothing.
	 */
	private static final String NLM = "http://jats.nlm.nih.gov";

	@Test
	public void addsMathMlBesideEachTexFormula() throws Exception {
		ItemRecord record = new ItemRecord("doc1");
		record.getMetadataParts().add(new MetadataPart("doc1", ItemRecord.BASE_NLM_PART,
				"<article xmlns=\"" + NLM + "\"><front><article-meta><title-group>"
						+ "<article-title>On $x^2$ primes</article-title></title-group>"
						+ "<abstract><p>Let <inline-formula><tex-math>\\alpha</tex-math></inline-formula> be.</p>"
						+ "</abstract></article-meta></front></article>"));
		Tralics tralics = new Tralics();
		tralics.setProcessorLocation(new File("stubs/bin").getAbsolutePath() + File.separator);
		DocumentConverter converter = new DocumentConverter();
		converter.setTralics(tralics);
		Tex2MmlNode node = new Tex2MmlNode();
		node.setDocTexConverter(converter);

		EnhancerProcessMessage message = node.process(new EnhancerProcessMessage(record), new ProcessContext());

		Document nlm = XmlUtils.xmlToDocument(message.getMessageNLM());
		Element title = (Element) nlm.getElementsByTagNameNS(NLM, "article-title").item(0);
		// The title is split around the formula: "On " before it and " primes" after it, so $x^2$
		// became an element of its own.
		assertEquals("On ", title.getFirstChild().getTextContent());
		assertEquals(" primes", title.getLastChild().getTextContent());
		NodeList alternatives = nlm.getElementsByTagNameNS(NLM, "alternatives");
		// Exactly two alternatives, in document order: the title formula first, then the abstract
		// formula.
		assertEquals(2, alternatives.getLength());
		assertFormula("x^2", "x", (Element) alternatives.item(0));
		assertFormula("\\alpha", "\u03b1", (Element) alternatives.item(1));
	}

	/**
	 * Checks only the first tex-math and the first MathML mi under the given alternatives, and
	 * that its parent is an inline-formula.
	 */
	private static void assertFormula(String tex, String mi, Element alternatives) {
		assertEquals("inline-formula", alternatives.getParentNode().getLocalName());
		assertEquals(tex, alternatives.getElementsByTagNameNS(NLM, "tex-math").item(0).getTextContent());
		assertEquals(mi, alternatives.getElementsByTagNameNS("http://www.w3.org/1998/Math/MathML", "mi").item(0).getTextContent());
	}
}
