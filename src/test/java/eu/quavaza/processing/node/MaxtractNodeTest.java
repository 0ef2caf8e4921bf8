/*
 * Runs MaxtractNode with a Maxtract processor on a stored PDF and checks the resulting message.
 * The message must hold a LaTeX part built from the PDF text with special characters escaped,
 * named by the mapper's format and carrying the source part's specific uses, plus an auxiliary
 * copy with the same bytes. The processor is located by processorLocation together with the
 * processor name. The mapper ties the driver "latex" to a part id, a mime type and a file name
 * format.
 */
package eu.quavaza.processing.node;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.enhancement.tools.Maxtract;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.maxtract.MaxtractDriversMapper;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import java.io.File;
import java.util.Collections;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The maxtract program (stand-in in stubs/bin) turns the stored PDF into a LaTeX part and its
 * auxiliary copy.
 */
public class MaxtractNodeTest {

	private static final String LATEX = "enhanced/quavaza/content/accessible/latex";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Not final, so the stderr test can point it elsewhere before running the main test; it ends
	 * with a separator because the processor name is set separately.
	 */
	private String processorLocation = new File("stubs/bin").getAbsolutePath() + File.separator;

	/** A maxtract that writes much to stderr before its work still ends and gives its result. */
	@Test(timeout = 20000)
	public void endsWhenTheToolWritesMuchToStderr() throws Exception {
		// Writes a tool named maxtract into the temporary folder, given the original tool's path,
		// and then points processorLocation at that folder.
		FullTextFixtures.noisyTool(tmp.getRoot(), "maxtract", processorLocation + "maxtract");
		processorLocation = tmp.getRoot().getPath() + File.separator;
		// Repeats the main checks; the 20-second timeout fails the test if the run never ends.
		storesTheLatexOfThePdfAsPartAndAuxiliaryPart();
	}

	@Test
	public void storesTheLatexOfThePdfAsPartAndAuxiliaryPart() throws Exception {
		// The text holds the LaTeX special characters &, %, _, { and }, which must come out
		// escaped.
		byte[] pdf = FullTextFixtures.textPdf("Primes & 50% of_all {sets}");
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		// A single-file PDF part whose specific uses "index" and "serve" should carry over to the
		// LaTeX part.
		storage.saveContentPart(new ContentPartInfo("doc1", "src/quavaza/content/pdf", pdf.length, "application/pdf",
				new String[] { "paper.pdf" }, new Date(), new String[][] { { "index", "serve" } }), new byte[][] { pdf });

		Maxtract maxtract = new Maxtract();
		maxtract.setProcessorLocation(processorLocation);
		maxtract.setProcessorName("maxtract");
		maxtract.setOptions(Collections.<String, String>emptyMap());
		maxtract.setUsedDrivers(Collections.singletonList("latex"));
		maxtract.setDriverOutputSuffixes(Collections.singletonMap("latex", ".tex"));
		// Files with the .log suffix count as temporary output.
		maxtract.setTmpFileSuffiexes(Collections.singleton(".log"));
		MaxtractDriversMapper mapper = new MaxtractDriversMapper();
		mapper.setDriverToPartMap(Collections.singletonMap("latex", LATEX));
		mapper.setDriverToMimeMap(Collections.singletonMap("latex", "application/x-tex"));
		// The format "%d.tex" names the first output file "0.tex".
		mapper.setDriverToFileNameFormatMap(Collections.singletonMap("latex", "%d.tex"));
		MaxtractNode node = new MaxtractNode();
		node.setStorage(storage);
		node.setProcessor(maxtract);
		node.setMapper(mapper);

		EnhancerProcessMessage message = node.process(new EnhancerProcessMessage(storage.fetchRecord("doc1")), new ProcessContext());

		assertEquals("2", message.getAuxProps().get("tmp/maxtract/testing_result"));
		StoredContentPart latex = message.getAddedContentPart(LATEX);
		String tex = new String(latex.getContent(), "UTF-8");
		assertTrue(tex, tex.startsWith("\\documentclass{article}\n\\begin{document}\nPrimes \\& 50\\% of\\_all \\{sets\\}"));
		assertArrayEquals(new String[] { "0.tex" }, latex.getMeta().getTargetFileName());
		assertArrayEquals(new String[] { "index", "serve" }, latex.getMeta().getSpecificUse()[0]);
		// The auxiliary part has the LaTeX mime type and the same bytes as the LaTeX part.
		StoredContentPart aux = message.getAddedContentPart("content/auxiliary");
		assertEquals("application/x-tex", aux.getMeta().getMime());
		assertArrayEquals(latex.getContent(), aux.getContent());
	}
}
