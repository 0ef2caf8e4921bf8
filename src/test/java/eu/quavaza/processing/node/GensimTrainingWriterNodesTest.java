/*
 * Feeds the same five categorized elements to the new and the old training writer node, each with
 * its own converter, and checks the in-memory module afterwards. Both nodes go through initialize,
 * store and finalize, and both sessions must be committed after finalize. Sessions are keyed
 * "language/category"; "en" and "EN" land in the same session. The element without a category and
 * the one built with no element and the flag true are not trained on.
 */
package eu.quavaza.processing.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.quavaza.service.similarity.gensim.InMemoryGensimSimilarityModule;
import eu.quavaza.service.similarity.gensim.QuavazaYElementToSimilarityDocumentConverter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.yadda.bwmeta.model.YDescription;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YName;
import pl.edu.sybeto.yadda.bwmeta.model.YRichText;
import pl.edu.sybeto.yadda.process.common.bwmeta.simcat.YElementToSimilarityDocumentConverter;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.model.EnrichedCategorizedYElement;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;

/**
 * Similarity training: categorized elements grouped by language and category into sessions, trained and committed
 * at finalize.
 */
public class GensimTrainingWriterNodesTest {

	@Test
	public void newNodeTrainsOneSessionPerLanguageAndCategory() throws Exception {
		InMemoryGensimSimilarityModule module = new InMemoryGensimSimilarityModule();
		NewGensimTrainingWriterNode node = new NewGensimTrainingWriterNode();
		node.setConverter(new QuavazaYElementToSimilarityDocumentConverter());
		node.setSimilarityModule(module);
		ProcessContext ctx = new ProcessContext();
		node.initialize(ctx);
		node.store(items(), ctx);
		node.finalize(ctx);
		assertTrained(module);
	}

	@Test
	public void oldNodeTrainsOneSessionPerLanguageAndCategory() throws Exception {
		InMemoryGensimSimilarityModule module = new InMemoryGensimSimilarityModule();
		GensimTrainingWriterNode node = new GensimTrainingWriterNode();
		node.setConverter(new YElementToSimilarityDocumentConverter());
		node.setSimilarityModule(module);
		ProcessContext ctx = new ProcessContext();
		node.initialize(ctx);
		node.store(items(), ctx);
		node.finalize(ctx);
		assertTrained(module);
	}

	private static List<EnrichedCategorizedYElement> items() {
		// d1 and d2 go to en/math, d3 to fr/phys, d4 has no category, and d5 has no element; d1
		// alone has an abstract.
		return Arrays.asList(item("d1", "en", "math", "Finite groups", "We classify <i>finite</i> groups."),
				item("d2", "EN", "math", "Lie rings", null), item("d3", "fr", "phys", "Ondes", null),
				item("d4", "en", null, "No category", null),
				new EnrichedCategorizedYElement("d5", null, true, "en", "math"));
	}

	private static EnrichedCategorizedYElement item(String id, String lang, String category, String title,
			String summary) {
		YElement element = new YElement();
		element.setId(id);
		element.addName(new YName("canonical", new YRichText(title)));
		// Without a summary the element has only its title as text.
		if (summary != null) {
			element.addDescription(new YDescription("abstract", new YRichText(summary)));
		}
		// Ordinary items pass false; only d5 uses true.
		return new EnrichedCategorizedYElement(id, element, false, lang, category);
	}

	private static void assertTrained(InMemoryGensimSimilarityModule module) {
		// Exactly two sessions are expected, so d4 and d5 create none.
		assertEquals(new HashSet<String>(Arrays.asList("en/math", "fr/phys")), module.getSessions().keySet());
		InMemoryGensimSimilarityModule.Session math = (InMemoryGensimSimilarityModule.Session) module.getSessions()
				.get("en/math");
		InMemoryGensimSimilarityModule.Session phys = (InMemoryGensimSimilarityModule.Session) module.getSessions()
				.get("fr/phys");
		assertTrue(math.isCommitted() && phys.isCommitted());
		List<SimilarityDocument> docs = math.getTrainedOn();
		// The en/math session holds only d1 and d2.
		assertEquals(2, docs.size());
		// The text is the title and the abstract joined by a space, with the inline markup of
		// "<i>finite</i>" stripped.
		assertEquals("Finite groups We classify finite groups.", docs.get(0).getText());
		assertEquals("d2", docs.get(1).getId());
		assertEquals("d3", phys.getTrainedOn().get(0).getId());
	}
}
