/*
 * Runs the PDF tester node with a PdfTester pointed at the pdftester program in stubs/bin and
 * checks the verdict it stores in the message's aux properties. The stderr test reuses the plain
 * test: it first writes a noisy pdftester into a temporary folder and moves processorLocation
 * there, then calls the plain test method.
 */
package eu.quavaza.enhancement.pdftester;

import static org.junit.Assert.assertEquals;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.enhancement.tools.PdfTester;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The PDF tester node runs the tester program (stand-in in stubs/bin) on the document's PDF and keeps its verdict.
 */
public class PdfTesterNodeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This is an instance field: JUnit creates a new instance for each test method, so moving it
	 * in the stderr test does not affect the other test.
	 */
	private String processorLocation = new File("stubs/bin").getAbsolutePath() + File.separator;

	/** A tester that writes much to stderr before its verdict still gives it in time. */
	@Test
	public void recordsTheVerdictOfATesterThatWritesMuchToStderr() throws Exception {
		// Creates a tool named pdftester in the temp root from the one in stubs/bin; the next line
		// makes the tester look there.
		FullTextFixtures.noisyTool(tmp.getRoot(), "pdftester", processorLocation + "pdftester");
		processorLocation = tmp.getRoot().getPath() + File.separator;
		recordsTheVerdictOfThePdfTester();
	}

	@Test
	public void recordsTheVerdictOfThePdfTester() throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		// The NLM's self-uri of type application/pdf is paired with a PDF stored under
		// content/raw_content/pdf.
		EnhancerProcessMessage message = FullTextFixtures.storedMessage(storage, "<article xmlns:xlink="
				+ "\"http://www.w3.org/1999/xlink\"><front><article-meta><self-uri content-type=\"application/pdf\" "
				+ "xlink:href=\"http://localhost/1.pdf\"/></article-meta></front></article>",
				"content/raw_content/pdf", FullTextFixtures.textPdf("A readable text layer"));
		PdfTester tester = new PdfTester();
		tester.setProcessorLocation(processorLocation);
		tester.setProcessorName("pdftester");
		PdfTesterNode node = new PdfTesterNode();
		node.setStorage(storage);
		node.setProcessor(tester);
		// An empty exclusion list, so no MD5 keeps the PDF from being tested.
		node.setMd5ForPdfsExcludedFromProcessing(Collections.<String>emptyList());

		node.process(message, new ProcessContext());

		// The verdict 2 is stored as an Integer under this key.
		assertEquals(2, message.getAuxProps().get("MESSAGE_PROPERTY_PDFTESTER_RESULT"));
	}
}
