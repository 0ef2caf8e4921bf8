package eu.quavaza.enhancement.pdf2textviaocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.quavaza.enhancement.FullTextFixtures;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The OCR command line: images of a PDF are extracted and read by the real tesseract.
 */
public class RunTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsEachImageOfAPageOnceInTheGivenLanguage() throws Exception {
		File pdf = tmp.newFile("images.pdf");
		FileUtils.writeByteArrayToFile(pdf, FullTextFixtures.scannedPdf("Größe Übung", "Mathematik"));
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
