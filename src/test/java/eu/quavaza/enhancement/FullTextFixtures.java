package eu.quavaza.enhancement;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;

/**
 * Test data of the enhancement nodes: PDFs made with pdfbox, and stored records the host hands on as messages.
 */
public class FullTextFixtures {

	public static final String DOC = "urn:quavaza:doc:1";

	/** A PDF with one page holding the given lines as text. */
	public static byte[] textPdf(String... lines) throws Exception {
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream content = new PDPageContentStream(doc, page);
		content.beginText();
		content.setFont(PDType1Font.HELVETICA, 12);
		// Text starts 50 points from the left, 700 up from the bottom; each line goes 20 points
		// lower.
		content.moveTextPositionByAmount(50, 700);
		for (String line : lines) {
			content.drawString(line);
			content.moveTextPositionByAmount(0, -20);
		}
		content.endText();
		content.close();
		return save(doc);
	}

	/** Writes to dir a program of the given name that writes more to stderr than a pipe holds, then runs program. */
	public static void noisyTool(File dir, String name, String program) throws Exception {
		File tool = new File(dir, name);
		// 70000 bytes on stderr exceed a common 64 KiB pipe buffer, so a caller not reading stderr
		// blocks; exec then runs the real program with the same arguments.
		FileUtils.writeStringToFile(tool, "#!/bin/sh\nhead -c 70000 /dev/zero | tr '\\0' w >&2\nexec '" + program + "' \"$@\"\n", "UTF-8");
		// Without the executable bit the tool could not be started by path.
		tool.setExecutable(true);
	}

	/** Starts the main method of the given class in a JVM whose default charset is ISO-8859-1. */
	public static Process latin1Jvm(Class<?> main) throws Exception {
		// The child's default charset differs from a UTF-8 one, exposing code that relies on the
		// default; its stderr shows in the test output.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-1", "-cp",
				System.getProperty("java.class.path"), main.getName()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
	}

	/** A PDF with one page holding one scanned image per text. */
	public static byte[] scannedPdf(String... texts) throws Exception {
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDJpeg[] images = new PDJpeg[texts.length];
		for (int i = 0; i < texts.length; i++) {
			// 1400 by 160 pixels, white, with the text at baseline 100 in a 64-point font.
			BufferedImage image = new BufferedImage(1400, 160, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 1400, 160);
			g.setColor(Color.BLACK);
			g.setFont(new Font(Font.SERIF, Font.PLAIN, 64));
			g.drawString(texts[i], 20, 100);
			g.dispose();
			// Quality 0.95 keeps the glyph edges sharp after JPEG compression.
			images[i] = new PDJpeg(doc, image, 0.95f);
		}
		PDPageContentStream content = new PDPageContentStream(doc, page);
		for (int i = 0; i < images.length; i++) {
			// Drawn 550 by 63 points, about the 1400:160 ratio of the image, from y 600 downward,
			// 150 points apart.
			content.drawXObject(images[i], 30, 600 - i * 150, 550, 63);
		}
		content.close();
		return save(doc);
	}

	private static byte[] save(PDDocument doc) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.save(out);
		// Closed only after saving; the caller gets bytes, not the document.
		doc.close();
		return out.toByteArray();
	}

	/** The stored journal article article.xml (record a1), fetched as the host does. */
	public static EnhancerProcessMessage article() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		ItemRecord stored = new ItemRecord("a1");
		stored.getMetadataParts().add(new MetadataPart("a1", ItemRecord.BASE_NLM_PART,
				IOUtils.toString(FullTextFixtures.class.getResourceAsStream("article.xml"), "UTF-8")));
		storage.saveRecord(stored);
		// Fetched back so the message holds the record as the storage returns it, not the object
		// built here.
		return new EnhancerProcessMessage(storage.fetchRecord("a1"));
	}

	/** Stores a record with the NLM and one content part of the given files, and fetches it as the host does. */
	public static EnhancerProcessMessage storedMessage(InMemoryQuavazaStorage storage, String nlm, String partId,
			byte[]... files) throws Exception {
		ItemRecord record = new ItemRecord(DOC);
		record.getMetadataParts().add(new MetadataPart(DOC, ItemRecord.BASE_NLM_PART, nlm));
		storage.saveRecord(record);
		String[] names = new String[files.length];
		String[][] uses = new String[files.length][];
		for (int i = 0; i < files.length; i++) {
			// Files are named 0.pdf, 1.pdf, ... in argument order, each with the single use
			// "index".
			names[i] = i + ".pdf";
			uses[i] = new String[] { "index" };
		}
		// Size 0 and the current date are stored as given.
		storage.saveContentPart(new ContentPartInfo(DOC, partId, 0, "application/pdf", names, new Date(), uses), files);
		return new EnhancerProcessMessage(storage.fetchRecord(DOC));
	}
}
