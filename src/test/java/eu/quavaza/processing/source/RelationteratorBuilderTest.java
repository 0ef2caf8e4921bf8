/*
 * Writes the three NLM test files into an in-memory relation service through
 * YElementToRelationServiceWriter. It then builds an iterator over the article level of the
 * Journal hierarchy and checks the estimated size and the ids in the order the iterator yields
 * them.
 */
package eu.quavaza.processing.source;

import static eu.quavaza.processing.node.NlmPayloads.read;
import static org.junit.Assert.assertEquals;

import eu.quavaza.processing.node.YElementToRelationServiceWriter;
import eu.quavaza.service.relation.InMemoryQuavazaRelationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.synat.api.services.index.relations.result.RelationIndexSearchResultItem;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.iterator.ISourceIterator;

public class RelationteratorBuilderTest {

	@Test
	public void iteratesLevelByName() throws Exception {
		InMemoryQuavazaRelationService service = new InMemoryQuavazaRelationService();
		ProcessContext ctx = new ProcessContext();
		YElementToRelationServiceWriter writer = new YElementToRelationServiceWriter();
		writer.setService(service);
		writer.initialize(ctx);
		// One store call takes all three files; only A1 and A2 sit at the Journal article level,
		// so the book article is not expected.
		writer.store(Arrays.asList(read("journal-article-1.xml"), read("journal-article-2.xml"), read("book-article.xml")), ctx);
		writer.finalize(ctx);

		RelationteratorBuilder builder = new RelationteratorBuilder();
		builder.setQuavazaRelationService(service);
		builder.setRelationHierarchy("Journal");
		builder.setRelationLevel("article");
		ISourceIterator<RelationIndexSearchResultItem> iterator = builder.build(ctx);

		assertEquals(2, iterator.getEstimatedSize());
		List<String> ids = new ArrayList<String>();
		while (iterator.hasNext()) {
			// Ids are read through the builder's own id extractor, not from the result item
			// directly.
			ids.add(builder.getIdExtractor().getId(iterator.next()));
		}
		// "BOUNDS" sorts before "ON PRIMES".
		assertEquals(Arrays.asList("A2", "A1"), ids);
	}
}
