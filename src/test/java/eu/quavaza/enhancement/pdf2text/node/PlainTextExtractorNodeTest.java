package eu.quavaza.enhancement.pdf2text.node;

import static org.junit.Assert.assertEquals;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The PDF text node adds the text of each PDF, leaving out text that is no language.
 */
public class PlainTextExtractorNodeTest {

	/**
	 * Only the readable PDF's text may reach the parts; the garbage one must add nothing.
	 */
	@Test
	public void addsTheTextOfEachPdfExceptGarbage() throws Exception {
		String line = "We prove that every finite group of odd order is solvable.";
		// the second PDF's text is garbage as a font without a Unicode map gives it: letters shifted by three
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		EnhancerProcessMessage message = FullTextFixtures.storedMessage(storage, "<article/>", "src/quavaza/content/pdf",
				FullTextFixtures.textPdf(line), FullTextFixtures.textPdf("7KH TXLFN EURZQ IR[ MXPSV RYHU WKH ODC\\ GRJ"));
		PlainTextExtractorNode node = new PlainTextExtractorNode();
		node.setStorage(storage);

		node.process(message, new ProcessContext());

		// Both added parts must hold the same single content.
		for (String partId : new String[] { "extracted/content/txt", "content/auxiliary" }) {
			StoredContentPart part = message.getAddedContentPart(partId);
			assertEquals(1, part.getContents().length);
			// The expected text is the line followed by one space, so the garbage PDF adds neither
			// text nor a separator.
			assertEquals(line + " ", new String(part.getContent(), "UTF-8"));
		}
	}
}
