/*
 * Runs the OCR node over a stored message that holds a scanned PDF, using either the real
 * tesseract or a shell script set as its executable. The process helper creates in-memory storage
 * and a message, wires the node to both and to the given Tesseract, and returns the processed
 * message. One test checks that German text reaches both added parts and that tesseract's text
 * files are gone afterwards. The other checks that a per-image timeout leaves no text part and
 * ends the slow run.
 */
package eu.quavaza.enhancement.pdf2textviaocr.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.quavaza.enhancement.FullTextFixtures;
import eu.quavaza.enhancement.pdf2textviaocr.Tesseract;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.InMemoryQuavazaStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The OCR node reads a scanned PDF with the real tesseract, in the language the NLM names.
 */
public class ImageTextExtractorNodeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void addsTheTextOfTheImagesInTheLanguageOfTheNlm() throws Exception {
		String sentence = "Die Größe der Übung ist schön und klar";
		// The anonymous subclass records every text file that run returns, so the test can check
		// afterwards that the node deleted them.
		final List<File> txtFiles = new ArrayList<File>();
		// xml:lang="de" in the NLM is what names the language, and the umlauts in the sentence
		// check that German was used.
		EnhancerProcessMessage message = process(new Tesseract() {
			@Override
			public List<File> run(List<File> images, String basename) {
				List<File> files = super.run(images, basename);
				txtFiles.addAll(files);
				return files;
			}
		}, "<article xml:lang=\"de\"/>", FullTextFixtures.scannedPdf(sentence));

		StoredContentPart txt = message.getAddedContentPart("extracted/content/txt");
		String text = new String(txt.getContent(), "UTF-8");
		assertTrue(text, text.contains(sentence));
		// The auxiliary part must hold exactly the same text as the extracted text part.
		assertEquals(text, new String(message.getAddedContentPart("content/auxiliary").getContent(), "UTF-8"));
		assertEquals(1, txtFiles.size());
		assertFalse("text file of tesseract left behind", txtFiles.get(0).exists());
	}

	/** Tesseract ends in time on the first image but not on the second. */
	@Test
	public void storesNoPartialTextAndEndsTesseractWhenItTimesOutOnAnImage() throws Exception {
		File tool = tmp.newFile("tesseract");
		// The script treats its second argument as the output base. For a base ending in _1 it
		// sleeps 29 s, far past the timeout. For any other base it writes a fixed line to base.txt
		// as tesseract would, so the first image ends in time.
		FileUtils.writeStringToFile(tool, "#!/bin/sh\ncase \"$2\" in *_1) exec sleep 29;; esac\n"
				+ "echo 'Every natural number greater than one is a product of primes' >\"$2.txt\"\n", "UTF-8");
		tool.setExecutable(true);
		Tesseract tesseract = new Tesseract();
		tesseract.setTesseract(tool.getPath());
		tesseract.setTimeout(2);

		EnhancerProcessMessage message = process(tesseract, "<article/>", FullTextFixtures.scannedPdf("first", "second"));

		// No text part is added, even though the first image produced text.
		assertNull(message.getAddedContentPart("extracted/content/txt"));
		// Any child still running "sleep 29" must end within 5 s, which means the node must
		// already have ended it; get throws TimeoutException otherwise.
		for (ProcessHandle late : ProcessHandle.current().children()
				.filter(h -> h.info().commandLine().orElse("").contains("sleep 29")).toArray(ProcessHandle[]::new)) {
			late.onExit().get(5, TimeUnit.SECONDS);
		}
	}

	/**
	 * Stores the PDF under src/quavaza/content/pdf next to the given NLM, then runs a node built
	 * with the given Tesseract.
	 */
	private EnhancerProcessMessage process(Tesseract tesseract, String nlm, byte[] pdf) throws Exception {
		InMemoryQuavazaStorage storage = new InMemoryQuavazaStorage();
		EnhancerProcessMessage message = FullTextFixtures.storedMessage(storage, nlm, "src/quavaza/content/pdf", pdf);
		ImageTextExtractorNode node = new ImageTextExtractorNode();
		node.setStorage(storage);
		node.setTesseract(tesseract);
		return node.process(message, new ProcessContext());
	}
}
