package eu.quavaza.enhancement.keywords.node;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * Keyword lists split into single keywords.
 */
public class SplitKeywordsNodeTest {

	@Test
	public void splitsKeywordLists() throws Exception {
		EnhancerProcessMessage message = FullTextFixtures.article();

		new SplitKeywordsNode().process(message, new ProcessContext());

		String enhanced = message.getMessageNLM();
		assertTrue(enhanced, message.isNlmModified() && enhanced.contains(
				"<kwd-group><kwd>finite groups</kwd><kwd>rings</kwd><kwd>Lie</kwd><kwd>Jordan</kwd></kwd-group>"));
	}
}
