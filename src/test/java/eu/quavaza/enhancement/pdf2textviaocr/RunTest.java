package eu.quavaza.enhancement.pdf2textviaocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The OCR command line: images of a PDF are extracted and read by the real tesseract.
 */
public class RunTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static BufferedImage textImage(String text) {
		BufferedImage image = new BufferedImage(900, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 900, 160);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SERIF, Font.PLAIN, 72));
		g.drawString(text, 20, 110);
		g.dispose();
		return image;
	}

	/** A PDF with one page that holds one image per text. */
	private File pdfWithImages(String... texts) throws Exception {
		File pdf = tmp.newFile("images.pdf");
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		List<PDJpeg> images = new ArrayList<PDJpeg>();
		for (String text : texts) {
			images.add(new PDJpeg(doc, textImage(text), 0.95f));
		}
		PDPageContentStream content = new PDPageContentStream(doc, page);
		for (int i = 0; i < images.size(); i++) {
			content.drawXObject(images.get(i), 50, 600 - i * 150, 450, 80);
		}
		content.close();
		doc.save(pdf);
		doc.close();
		return pdf;
	}

	@Test
	public void readsEachImageOfAPageOnceInTheGivenLanguage() throws Exception {
		File pdf = pdfWithImages("Größe Übung", "Mathematik");
		String basename = "runtest-" + System.nanoTime();

		Run.main(new String[] { "-input", pdf.getPath(), "-l", "deu", "-basename", basename });

		File[] txt = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith(basename) && n.endsWith(".txt"));
		StringBuilder all = new StringBuilder();
		for (File f : txt) {
			all.append(FileUtils.readFileToString(f, StandardCharsets.UTF_8));
			f.delete();
		}
		assertEquals(2, txt.length);
		assertTrue(all.toString(), all.toString().contains("Größe Übung"));
		assertTrue(all.toString(), all.toString().contains("Mathematik"));
	}

	@Test
	public void withoutInputPrintsUsageAndExits255() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Run.class.getName()).start();
		String err = IOUtils.toString(p.getErrorStream(), StandardCharsets.UTF_8);
		assertEquals(255, p.waitFor());
		assertTrue(err, err.startsWith("Usage: -input <pdf file>"));
	}
}
