package eu.quavaza.enhancement.pdf2textviaocr.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.enhancement.pdf2textviaocr.Tesseract;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.junit.Test;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The OCR node reads a scanned PDF with the real tesseract, in the language the NLM names.
 */
public class ImageTextExtractorNodeTest {

	private static byte[] scannedPdf(String text) throws Exception {
		BufferedImage image = new BufferedImage(1400, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 1400, 160);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SERIF, Font.PLAIN, 64));
		g.drawString(text, 20, 100);
		g.dispose();
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDJpeg jpeg = new PDJpeg(doc, image, 0.95f);
		PDPageContentStream content = new PDPageContentStream(doc, page);
		content.drawXObject(jpeg, 30, 600, 550, 63);
		content.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.save(out);
		doc.close();
		return out.toByteArray();
	}

	@Test
	public void addsTheTextOfTheImagesInTheLanguageOfTheNlm() throws Exception {
		String sentence = "Die Größe der Übung ist schön und klar";
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		EnhancerProcessMessage message = FullTextFixtures.storedMessage(storage, "<article xml:lang=\"de\"/>",
				"src/quavaza/content/pdf", scannedPdf(sentence));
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
