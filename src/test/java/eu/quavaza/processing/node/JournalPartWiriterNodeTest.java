/*
 * Stores three NLM payloads through JournalPartWiriterNode and reads back the journal part it
 * writes as bwmeta. The journal articles yield a single element under the journal id J1, the book
 * article adds nothing, and the article id A1 gets no such part.
 */
package eu.quavaza.processing.node;

import static eu.quavaza.processing.node.NlmPayloads.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import java.util.Arrays;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

public class JournalPartWiriterNodeTest {

	@Test
	public void storesJournalAsBwmeta() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		JournalPartWiriterNode node = new JournalPartWiriterNode();
		node.setStorageWriter(storage);

		// The book array has no journal hierarchy and is skipped.
		node.store(Arrays.asList(read("book-article.xml"), read("journal-article-1.xml"), read("journal-article-2.xml")), new ProcessContext());

		// The part is stored under the journal's id J1, not under an article id.
		Document bwmeta = DocumentHelper.parseText(storage.fetchMetadataPart("J1", "enhanced/journal_as_bwmeta"));
		assertEquals(1, bwmeta.selectNodes("/bwmeta/element").size());
		assertEquals("J1", bwmeta.valueOf("/bwmeta/element/@id"));
		// The journal name keeps its inline italic markup.
		assertEquals("Acta <italic>Arithmetica</italic>", bwmeta.valueOf("/bwmeta/element/name[@type='canonical']"));
		// The element sits at the journal level of the journal hierarchy.
		assertEquals("bwmeta1.level.hierarchy_Journal_Journal", bwmeta.valueOf("/bwmeta/element/hierarchy/current/@level"));
		assertNull(storage.fetchMetadataPart("A1", "enhanced/journal_as_bwmeta"));
	}
}
