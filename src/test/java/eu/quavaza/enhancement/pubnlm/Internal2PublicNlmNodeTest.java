package eu.quavaza.enhancement.pubnlm;

import static org.junit.Assert.assertFalse;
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
 * Internal NLM to public NLM.
 */
public class Internal2PublicNlmNodeTest {

	@Test
	public void leavesOutInternalMarkers() throws Exception {
		String nlm = IOUtils.toString(getClass().getResourceAsStream("/eu/quavaza/enhancement/article.xml"),
				StandardCharsets.UTF_8);
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		ItemRecord stored = new ItemRecord("a1");
		stored.getMetadataParts().add(new MetadataPart("a1", ItemRecord.BASE_NLM_PART, nlm));
		storage.saveRecord(stored);
		EnhancerProcessMessage message = new EnhancerProcessMessage(storage.fetchRecord("a1"));

		new Internal2PublicNlmNode().process(message, new ProcessContext());

		assertTrue(message.getSourceRecord().getTags().contains("public-nlm"));
		String pub = message.getAddedMetadataPart("enhanced/metadata/public-nlm").getContent();
		assertFalse(pub, pub.contains("enhanced-by") || pub.contains("quavaza-fulltext"));
		assertTrue(pub, pub.contains("<ext-link ext-link-type=\"zbl-item-id\">1234.56789</ext-link>"));
		assertTrue(pub, pub.contains("<ref-list>") && pub.contains("<mml:mi>p</mml:mi>"));
	}
}
