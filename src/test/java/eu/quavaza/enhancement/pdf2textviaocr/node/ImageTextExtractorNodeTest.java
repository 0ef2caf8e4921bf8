package eu.quavaza.enhancement.pdf2textviaocr.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.enhancement.pdf2textviaocr.Tesseract;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import org.apache.commons.io.IOUtils;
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

	/** The UTF-8 text of tesseract is read as UTF-8 also where the default charset is another. */
	@Test
	public void addsTheTextOfTheImagesUnderALatin1DefaultCharset() throws Exception {
		Process p = FullTextFixtures.latin1Jvm(getClass());
		IOUtils.toString(p.getInputStream(), "UTF-8");
		assertEquals(0, p.waitFor());
	}

	/** Run by the test above: exits with 1 when the test of the German text fails. */
	public static void main(String[] args) throws Exception {
		new ImageTextExtractorNodeTest().addsTheTextOfTheImagesInTheLanguageOfTheNlm();
		System.exit(0);
	}
}
