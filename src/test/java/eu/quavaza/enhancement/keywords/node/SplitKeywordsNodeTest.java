package eu.quavaza.enhancement.keywords.node;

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
 * Keyword lists split into single keywords.
 */
public class SplitKeywordsNodeTest {

	@Test
	public void splitsKeywordLists() throws Exception {
		String nlm = IOUtils.toString(getClass().getResourceAsStream("/eu/quavaza/enhancement/article.xml"),
				StandardCharsets.UTF_8);
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		ItemRecord stored = new ItemRecord("a1");
		stored.getMetadataParts().add(new MetadataPart("a1", ItemRecord.BASE_NLM_PART, nlm));
		storage.saveRecord(stored);
		EnhancerProcessMessage message = new EnhancerProcessMessage(storage.fetchRecord("a1"));

		new SplitKeywordsNode().process(message, new ProcessContext());

		String enhanced = message.getMessageNLM();
		assertTrue(enhanced, message.isNlmModified() && enhanced.contains(
				"<kwd-group><kwd>finite groups</kwd><kwd>rings</kwd><kwd>Lie</kwd><kwd>Jordan</kwd></kwd-group>"));
	}
}
