package eu.quavaza.enhancement.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.quavaza.enhancement.tools.PdfLaTeX;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The message's LaTeX part is compiled by the real pdflatex into a PDF part.
 */
public class Latex2PdfNodeTest {

	private static final String LATEX = "enhanced/quavaza/content/accessible/latex";
	private static final String PDF = "enhanced/quavaza/content/accessible/layered-pdf";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void compilesTheLatexPartToAPdfPart() throws Exception {
		byte[] tex = "\\documentclass{article}\\begin{document}Hello primes $x^2$\\end{document}\n".getBytes("UTF-8");
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		storage.saveContentPart(new ContentPartInfo("doc1", LATEX, tex.length, "application/x-tex",
				new String[] { "paper.tex" }, new Date(), new String[][] { { "index" } }), new byte[][] { tex });

		final List<String> workingPaths = new ArrayList<String>();
		PdfLaTeX pdfLaTeX = new PdfLaTeX() {
			@Override
			protected String getTempDirectory() throws IOException {
				String path = super.getTempDirectory();
				workingPaths.add(path);
				return path;
			}
		};
		pdfLaTeX.setProcessorLocation(tmp.getRoot().getPath());
		pdfLaTeX.setProcessorOptions(Arrays.asList("pdflatex", "-interaction=nonstopmode"));
		MapBasedLatex2PdfConfig config = new MapBasedLatex2PdfConfig();
		config.setInputOutputMap(Collections.singletonMap(LATEX, PDF));
		config.setInputToMimeMap(Collections.singletonMap(LATEX, "application/pdf"));
		Latex2PdfNode node = new Latex2PdfNode();
		node.setStorage(storage);
		node.setConverter(pdfLaTeX);
		node.setConfiguration(config);

		EnhancerProcessMessage message = node.process(new EnhancerProcessMessage(storage.fetchRecord("doc1")), new ProcessContext());

		StoredContentPart part = message.getAddedContentPart(PDF);
		assertEquals("application/pdf", part.getMeta().getMime());
		assertArrayEquals(new String[] { "index" }, part.getMeta().getSpecificUse()[0]);
		PDDocument pdf = PDDocument.load(new ByteArrayInputStream(part.getContent()));
		String text = new PDFTextStripper().getText(pdf);
		pdf.close();
		assertTrue(text, text.contains("Hello primes"));
		assertEquals(1, workingPaths.size());
		assertFalse("working directory left behind", new File(workingPaths.get(0)).exists());
	}
}
