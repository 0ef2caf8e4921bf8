package eu.quavaza.util.nlm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Reading NLM documents.
 */
public class NlmProcessorHelperTest {

	@Test
	public void readsAnArticleWithItsDoctype() throws Exception {
		// The DOCTYPE an NLM article may carry; the DTD is not at hand.
		assertEquals("Zeros", NlmProcessorHelper.getDocument("<!DOCTYPE article PUBLIC \"-//NLM//DTD Journal Publishing DTD "
				+ "v3.0 20080202//EN\" \"journalpublishing3.dtd\"><article><front><article-meta><title-group><article-title>"
				+ "Zeros</article-title></title-group></article-meta></front></article>").valueOf("//article-title"));
	}
}
