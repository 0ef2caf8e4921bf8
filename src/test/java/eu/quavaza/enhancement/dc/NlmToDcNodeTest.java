package eu.quavaza.enhancement.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * NLM of a journal article to public Dublin Core.
 */
public class NlmToDcNodeTest {

	@Test
	public void writesArticleAsDublinCore() throws Exception {
		String nlm = IOUtils.toString(getClass().getResourceAsStream("/eu/quavaza/enhancement/article.xml"),
				StandardCharsets.UTF_8);
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		ItemRecord stored = new ItemRecord("a1");
		stored.getMetadataParts().add(new MetadataPart("a1", ItemRecord.BASE_NLM_PART, nlm));
		storage.saveRecord(stored);
		EnhancerProcessMessage message = new EnhancerProcessMessage(storage.fetchRecord("a1"));

		new NlmToDcNode().process(message, new ProcessContext());

		assertTrue(message.getSourceRecord().getTags().contains("public-dc"));
		String dc = message.getAddedMetadataPart("enhanced/metadata/public-dc").getContent().replaceAll(">\\s+<", "><");
		assertTrue(dc, dc.contains("<dc:title>On -groups</dc:title><dc:creator>Smith, John</dc:creator>"
				+ "<dc:description>We study -groups &amp; rings.</dc:description><dc:date>2001-03</dc:date>"
				+ "<dc:identifier>urn:quavaza:a1</dc:identifier><dc:identifier>1234.56789</dc:identifier>"
				+ "<dc:identifier>Zbl 0999.11111</dc:identifier><dc:identifier>10.1000/ja.1</dc:identifier>"
				+ "<dc:language>en</dc:language></oai_dc:dc>"));
		assertEquals(1, dc.split("<dc:title>").length - 1);
	}
}
