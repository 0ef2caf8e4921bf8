package eu.quavaza.enhancement.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.apache.xpath.XPathAPI;
import org.junit.Test;
import org.w3c.dom.Document;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.enhancement.match.BadFormatExtLinksRemoverNode;
import eu.quavaza.processing.merger.DefaultBeforeMergePreprocessorDocumentNode;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The cleaning nodes on one journal article NLM.
 */
public class CleaningNodesTest {

	private static Document document() throws Exception {
		return XmlUtils.xmlToDocument(FullTextFixtures.article().getMessageNLM());
	}

	@Test
	public void removesElementsOfTheGivenEnhancer() throws Exception {
		EnhancerProcessMessage message = FullTextFixtures.article();
		ProcessContext ctx = new ProcessContext();
		ctx.setAuxParam("enhanced-by", "reference-parser");

		new CleanEnhancedByElementsNode().process(message, ctx);

		String enhanced = message.getMessageNLM();
		assertTrue(enhanced, enhanced.contains("<back/>") && enhanced.contains("enhanced-by=\"zbl-match-doc\""));
	}

	@Test
	public void removesZblLinksNotInZblFormat() throws Exception {
		Document doc = document();

		assertSame(doc, new ZblLinksRemoverDocumentNode().process(doc, new ProcessContext()));

		assertEquals("1234.56789", XPathAPI.eval(doc, "string(//ext-link[@ext-link-type='zbl-item-id'])").str());
		assertEquals(1, XPathAPI.selectNodeList(doc, "//ext-link[@ext-link-type='zbl-item-id']").getLength());
	}

	@Test
	public void removesExtLinksNotInTheirFormat() throws Exception {
		EnhancerProcessMessage message = FullTextFixtures.article();
		BadFormatExtLinksRemoverNode node = new BadFormatExtLinksRemoverNode();
		node.setTypesAndFormatsToChecked(Collections.singletonMap("zbl-item-id", "[0-9]{4}\\.[0-9]{5}"));

		node.process(message, new ProcessContext());

		String enhanced = message.getMessageNLM();
		assertTrue(enhanced, enhanced.contains(">1234.56789</ext-link>") && !enhanced.contains("Zbl 0999.11111"));
	}

	@Test
	public void passesDocumentBeforeMerge() throws Exception {
		Document doc = document();

		assertSame(doc, new DefaultBeforeMergePreprocessorDocumentNode().process(doc, new ProcessContext()));
		assertFalse(XmlUtils.documentToXml(doc).isEmpty());
	}
}
