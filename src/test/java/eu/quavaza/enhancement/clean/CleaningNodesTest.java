package eu.quavaza.enhancement.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.io.IOUtils;
import org.apache.xpath.XPathAPI;
import org.junit.Test;
import org.w3c.dom.Document;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.enhancement.match.BadFormatExtLinksRemoverNode;
import eu.quavaza.processing.merger.DefaultBeforeMergePreprocessorDocumentNode;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The cleaning nodes on one journal article NLM.
 */
public class CleaningNodesTest {

	private String nlm() throws Exception {
		return IOUtils.toString(getClass().getResourceAsStream("/eu/quavaza/enhancement/article.xml"),
				StandardCharsets.UTF_8);
	}

	private EnhancerProcessMessage message() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		ItemRecord stored = new ItemRecord("a1");
		stored.getMetadataParts().add(new MetadataPart("a1", ItemRecord.BASE_NLM_PART, nlm()));
		storage.saveRecord(stored);
		return new EnhancerProcessMessage(storage.fetchRecord("a1"));
	}

	@Test
	public void removesElementsOfTheGivenEnhancer() throws Exception {
		EnhancerProcessMessage message = message();
		ProcessContext ctx = new ProcessContext();
		ctx.setAuxParam("enhanced-by", "reference-parser");

		new CleanEnhancedByElementsNode().process(message, ctx);

		String enhanced = message.getMessageNLM();
		assertTrue(enhanced, enhanced.contains("<back/>") && enhanced.contains("enhanced-by=\"zbl-match-doc\""));
	}

	@Test
	public void removesZblLinksNotInZblFormat() throws Exception {
		Document doc = XmlUtils.xmlToDocument(nlm());

		assertSame(doc, new ZblLinksRemoverDocumentNode().process(doc, new ProcessContext()));

		assertEquals("1234.56789", XPathAPI.eval(doc, "string(//ext-link[@ext-link-type='zbl-item-id'])").str());
		assertEquals(1, XPathAPI.selectNodeList(doc, "//ext-link[@ext-link-type='zbl-item-id']").getLength());
	}

	@Test
	public void removesExtLinksNotInTheirFormat() throws Exception {
		EnhancerProcessMessage message = message();
		BadFormatExtLinksRemoverNode node = new BadFormatExtLinksRemoverNode();
		node.setTypesAndFormatsToChecked(Collections.singletonMap("zbl-item-id", "[0-9]{4}\\.[0-9]{5}"));

		node.process(message, new ProcessContext());

		String enhanced = message.getMessageNLM();
		assertTrue(enhanced, enhanced.contains(">1234.56789</ext-link>") && !enhanced.contains("Zbl 0999.11111"));
	}

	@Test
	public void passesDocumentBeforeMerge() throws Exception {
		Document doc = XmlUtils.xmlToDocument(nlm());

		assertSame(doc, new DefaultBeforeMergePreprocessorDocumentNode().process(doc, new ProcessContext()));
		assertFalse(XmlUtils.documentToXml(doc).isEmpty());
	}
}
