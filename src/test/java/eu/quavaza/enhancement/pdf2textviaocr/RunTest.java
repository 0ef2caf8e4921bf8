/*
 * Runs the OCR command-line program in a separate JVM and checks the text files it writes, its
 * exit codes, and an extraction failure. The first test builds a password-protected PDF from a
 * scanned fixture and starts the program with this JVM's java binary and classpath. It waits at
 * most 30 seconds, then collects the .txt files left in the system temp directory under a unique
 * basename prefix. The second test checks the usage message when no arguments are given, and the
 * third calls the image extractor directly.
 */
package eu.quavaza.enhancement.pdf2textviaocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.quavaza.enhancement.FullTextFixtures;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectForm;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The OCR command line: images of a PDF are extracted and read by the real tesseract.
 */
public class RunTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The program runs as its own JVM, which must end once its work is done.
	 */
	@Test
	public void readsEachImageOfAPageOfAnEncryptedPdfOnceInTheGivenLanguageAndEnds() throws Exception {
		// The constructor takes the owner password, then the user password; the program must open
		// the file with the user password "secret" given after -passwd below.
		File pdf = tmp.newFile("images.pdf");
		PDDocument doc = PDDocument.load(new ByteArrayInputStream(FullTextFixtures.scannedPdf("Größe Übung", "Mathematik")));
		doc.protect(new StandardProtectionPolicy("owner", "secret", new AccessPermission()));
		doc.save(pdf);
		doc.close();
		// The name is unique per run because the text files are later found only by this prefix in
		// the shared temp directory.
		String basename = "runtest-" + System.nanoTime();

		// The same java binary and classpath let the child load Run and its libraries as the test
		// does; inheritIO sends the child's output to the test log.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				Run.class.getName(), "-input", pdf.getPath(), "-l", "deu", "-basename", basename, "-passwd", "secret")
				.inheritIO().start();
		// waitFor with a timeout returns false while the process still runs, so a program that
		// never exits fails here instead of hanging the build.
		assertTrue("still running 30 s after its start", p.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());

		// The fixture is built from two strings and must yield exactly two text files.
		File[] txt = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith(basename) && n.endsWith(".txt"));
		StringBuilder all = new StringBuilder();
		for (File f : txt) {
			all.append(FileUtils.readFileToString(f, StandardCharsets.UTF_8));
			// Each file is deleted as soon as it is read, before the count is checked, so a failed
			// count still leaves no files behind.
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
		// stderr is read to its end before waitFor, so a child that fills the pipe buffer cannot
		// block while the test waits.
		String err = IOUtils.toString(p.getErrorStream(), StandardCharsets.UTF_8);
		assertEquals(255, p.waitFor());
		assertTrue(err, err.startsWith("Usage: -input <pdf file>"));
	}

	/** A page whose form XObject has no resources of its own: the failure is reported, not taken for a PDF without images. */
	@Test(expected = PdfExctractorException.class)
	public void reportsAFailureDuringTheExtraction() throws Exception {
		// The page draws a form XObject made from an empty stream, so the form has no resource
		// dictionary; extractImages must throw the expected exception rather than return as if the
		// page had no images.
		PDDocument doc = new PDDocument();
		PDPage page = new PDPage();
		doc.addPage(page);
		PDPageContentStream content = new PDPageContentStream(doc, page);
		content.drawXObject(new PDXObjectForm(new PDStream(doc, new ByteArrayInputStream(new byte[0]))), 0, 0, 100, 100);
		content.close();
		File pdf = tmp.newFile("form.pdf");
		doc.save(pdf);
		doc.close();

		new PdfImageExtractor().extractImages(pdf);
	}
}
