/*
 * Runs the internal-to-public NLM node on the shared article fixture and checks that the record
 * gets the public-nlm tag. The added public NLM part must drop the internal markers but keep the
 * zbl ext-link, the reference list and the MathML.
 */
package eu.quavaza.enhancement.pubnlm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * Internal NLM to public NLM.
 */
public class Internal2PublicNlmNodeTest {

	@Test
	public void leavesOutInternalMarkers() throws Exception {
		EnhancerProcessMessage message = FullTextFixtures.article();

		new Internal2PublicNlmNode().process(message, new ProcessContext());

		assertTrue(message.getSourceRecord().getTags().contains("public-nlm"));
		String pub = message.getAddedMetadataPart("enhanced/metadata/public-nlm").getContent();
		// Either marker anywhere in the output fails the test; the document itself is the failure
		// message, so the failure shows what remained.
		assertFalse(pub, pub.contains("enhanced-by") || pub.contains("quavaza-fulltext"));
		assertTrue(pub, pub.contains("<ext-link ext-link-type=\"zbl-item-id\">1234.56789</ext-link>"));
		assertTrue(pub, pub.contains("<ref-list>") && pub.contains("<mml:mi>p</mml:mi>"));
	}
}
