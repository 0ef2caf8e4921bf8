package eu.quavaza.enhancement.pdf2textviaocr.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.enhancement.pdf2textviaocr.Tesseract;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The OCR node reads a scanned PDF with the real tesseract, in the language the NLM names.
 */
public class ImageTextExtractorNodeTest {

	@Test
	public void addsTheTextOfTheImagesInTheLanguageOfTheNlm() throws Exception {
		String sentence = "Die Größe der Übung ist schön und klar";
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		EnhancerProcessMessage message = FullTextFixtures.storedMessage(storage, "<article xml:lang=\"de\"/>",
				"src/quavaza/content/pdf", FullTextFixtures.scannedPdf(sentence));
		ImageTextExtractorNode node = new ImageTextExtractorNode();
		node.setStorage(storage);
		node.setTesseract(new Tesseract());

		node.process(message, new ProcessContext());

		StoredContentPart txt = message.getAddedContentPart("extracted/content/txt");
		String text = new String(txt.getContent(), "UTF-8");
		assertTrue(text, text.contains(sentence));
		assertEquals(text, new String(message.getAddedContentPart("content/auxiliary").getContent(), "UTF-8"));
	}
}
