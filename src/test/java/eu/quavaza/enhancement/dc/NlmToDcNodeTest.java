package eu.quavaza.enhancement.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * NLM of a journal article to public Dublin Core.
 */
public class NlmToDcNodeTest {

	@Test
	public void writesArticleAsDublinCore() throws Exception {
		EnhancerProcessMessage message = FullTextFixtures.article();
		message.setEnhancedNLM(message.getMessageNLM().replace("-groups</article-title>",
				"-groups for 0 &lt; s &lt; 1, t &gt; 0 &amp;amp; more</article-title>"));

		new NlmToDcNode().process(message, new ProcessContext());

		assertTrue(message.getSourceRecord().getTags().contains("public-dc"));
		String dc = message.getAddedMetadataPart("enhanced/metadata/public-dc").getContent().replaceAll(">\\s+<", "><");
		assertTrue(dc, dc.contains("<dc:title>On -groups for 0 &lt; s &lt; 1, t &gt; 0 &amp;amp; more</dc:title><dc:creator>Smith, John</dc:creator>"
				+ "<dc:description>We study -groups &amp; rings.</dc:description><dc:date>2001-03</dc:date>"
				+ "<dc:identifier>urn:quavaza:a1</dc:identifier><dc:identifier>1234.56789</dc:identifier>"
				+ "<dc:identifier>Zbl 0999.11111</dc:identifier><dc:identifier>10.1000/ja.1</dc:identifier>"
				+ "<dc:language>en</dc:language></oai_dc:dc>"));
		assertEquals(1, dc.split("<dc:title>").length - 1);
	}
}
