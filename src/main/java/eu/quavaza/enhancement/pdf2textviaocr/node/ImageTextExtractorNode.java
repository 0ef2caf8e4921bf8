/*
 * Turns the source PDFs of a message into plain text by optical character recognition. Each PDF's
 * images are extracted to files and passed to tesseract, in the language read from the message's
 * NLM. The text files tesseract writes are joined, sanitized and screened for garbage. Accepted
 * texts from all PDFs go into two builders, one for the plain-text part and one for the auxiliary
 * part, and both parts are built and attached once the loop ends. A message that already has the
 * extracted text part is returned unchanged, and an exception on any PDF returns the message with
 * neither part added.
 */
package eu.quavaza.enhancement.pdf2textviaocr.node;

import com.google.common.io.Files;

import eu.quavaza.enhancement.pdf.FullTextProcessingAbstractNode;
import eu.quavaza.enhancement.pdf2textviaocr.PdfImageExtractor;
import eu.quavaza.enhancement.pdf2textviaocr.Tesseract;
import eu.quavaza.enhancement.pdf2textviaocr.TesseractLanguage;
import eu.quavaza.enhancement.pdf2textviaocr.Tools;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.util.DescribedStorageContent;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentFileHandle;
import eu.quavaza.util.nlm.NlmConstants;
import eu.quavaza.util.nlm.NlmProcessorHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * The tesseract field is set through the setter; if it is still null when a PDF is processed, a
 * default instance is created and kept for later calls.
 */
public class ImageTextExtractorNode extends FullTextProcessingAbstractNode {

	private static final Logger log = LoggerFactory.getLogger(ImageTextExtractorNode.class);

	/**
	 * Platform line separator appended after every line read from tesseract's output, so the
	 * joined text uses the host's line endings.
	 */
	private static final String NEW_LINE = System.getProperty("line.separator");

	private Tesseract tesseract;

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext processContext) throws Exception {
		
		String docId = message.getId();
		StoredContentPart extractedScp = message.getAddedContentPart("extracted/content/txt");
		//already done, nothing to do more here
		if (extractedScp != null) {
			return message;
		}

		// search for source pdfs
		List<DescribedStorageContent<ContentFileHandle>> pdfs = getSavedProcessableParts(message, "src/quavaza/content/pdf");
		// Without saved PDF parts there is nothing to recognize, and the message passes through
		// untouched.
		if (pdfs == null || pdfs.isEmpty()) return message;
		
		StoredContentPart.StoredContentPartBuilder scpb = new StoredContentPart.StoredContentPartBuilder(docId, "extracted/content/txt",
				"text/plain");
		// addContent below always passes an empty name, so the builder is set to resolve file
		// names itself.
		scpb.enableAutoResolveFileNames();
		
		StoredContentPart.StoredContentPartBuilder scpbAux = new StoredContentPart.StoredContentPartBuilder(docId, "content/auxiliary",
				"text/xml");
		scpbAux.enableAutoResolveFileNames();
		
		// Counts every PDF, including ones that yield garbage, and only tags the trace and debug
		// lines as docId#i.
		int i = 0;
		for ( DescribedStorageContent<ContentFileHandle> singlePdf : pdfs) {
			// The whole PDF is read into memory once; the same bytes feed the extractor and its
			// input stream.
			byte[] pdfBytes = Files.toByteArray(singlePdf.getContent().getFile());
		
			if (pdfBytes != null) {
				
				InputStream is = null;
				List<File> filesWithExtractedText = null;
				List<File> imagesForRenderingText = null;
				String text;
				try {
					long start = System.currentTimeMillis();
					PdfImageExtractor extractor = new PdfImageExtractor();
					extractor.setPdfInBytes(pdfBytes);
					is = new ByteArrayInputStream(pdfBytes);
					// The image files are named from a prefix built from the document id and
					// become tesseract's input.
					imagesForRenderingText = extractor.extractImages(is, docId + "pdfToTextViaOCR");		
					if (tesseract == null) {
						tesseract = new Tesseract();
					}
					// Takes the xml:lang attribute found in the message's NLM; English is the
					// fallback handed to byCode.
					String lang = NlmProcessorHelper.stringValue(NlmProcessorHelper.getDocument(message.getMessageNLM()), "//@xml:lang", NlmConstants.XLINK_NAMESPACE);
					String tessLang = TesseractLanguage.byCode(lang, TesseractLanguage.English).getTesseractCode();					
					// The language is set on the kept instance right before run, so each PDF is
					// read in its own document's language.
					tesseract.setLang(tessLang);
					filesWithExtractedText = tesseract.run(imagesForRenderingText, "TESSERACT-txt-" + docId);
					// Clearing the list marks the images as handed over, so from here on the catch
					// block leaves them alone.
					imagesForRenderingText.clear();
					// The text is read before its files are deleted, and the list is cleared so
					// the catch block does not delete them a second time.
					text = getStringFromFiles(filesWithExtractedText);
					Tools.deleteFilesFromList(filesWithExtractedText);
					filesWithExtractedText.clear();
					long elapsedTime = System.currentTimeMillis() - start;
					// Trace line of the form STATS#docId#i;millis records the recognition time of
					// one PDF.
					log.trace("STATS#{}#{};{}", docId, i, elapsedTime);
				} catch (Exception ex) {
					log.trace("STATS#{}#{};EXCEPTION:{}", docId, i, ex.getMessage());
					if (imagesForRenderingText != null && !imagesForRenderingText.isEmpty()) {
						// Removes images extracted but not yet handed to tesseract.
						Tools.deleteFilesFromList(imagesForRenderingText);
					}
					if (filesWithExtractedText != null && !filesWithExtractedText.isEmpty()) {
						Tools.deleteFilesFromList(filesWithExtractedText);						
					}
					// One failing PDF ends the whole call: text already gathered from earlier PDFs
					// is dropped along with the unbuilt builders.
					return message;
				} finally {
					if (is != null) {
						is.close();
					}
				}
					
				// Text judged as garbage is only logged, so that PDF adds no content to either
				// part.
				text = sanitizeText(text);
				if (!isGarbage(text)) {
					// The same UTF-8 bytes go into both parts, carrying the source PDF's specific
					// uses.
					scpb.addContent("", text.getBytes("UTF-8"), singlePdf.getSpecificUses());
					scpbAux.addContent("", text.getBytes("UTF-8"), singlePdf.getSpecificUses());
					log.debug("Adding plain text of {}#{}", docId, i);
				} else {
					log.debug("Extracted text for doc with id: {}#{} was considered as garbage.", docId, i);
				}		
			}
			++i;
		}

		StoredContentPart scp = scpb.build();
		StoredContentPart scpAux = scpbAux.build();

		if (scpAux != null) {
			message.addContentPart(scp);
			message.addContentPart(scpAux);
		}
		return message;
	}

	/**
	 * Returns String containing extracted text by Tesseract.
	 * 
	 * @param txtFiles
	 *            list of files into which Tesseract put extracted text.
	 * @return extracted text.
	 */
	private String getStringFromFiles(List<File> txtFiles) {
		// Joins the files in list order, ending every line with the platform separator. The bytes
		// are decoded as UTF-8, as tesseract writes them. A file that cannot be read is logged and
		// skipped, so the result may be partial.
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < txtFiles.size(); i++) {
			InputStream is = null;
			BufferedReader reader = null;
			try {
				is = new FileInputStream(txtFiles.get(i));
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					result.append(line);
					result.append(NEW_LINE);
				}
			} catch (FileNotFoundException ex) {
				log.error("given file not found", ex);
			} catch (IOException ex) {
				log.error("unable to get text from file " + txtFiles.get(i), ex);
			} finally {
				// The reader wraps the stream and is closed first; a failure while closing is only
				// logged at debug level.
				if (is != null) {
					try {
						reader.close();
						is.close();
					} catch (IOException ex) {
						log.debug("unable to close a file stream", ex);
					}
				}
			}
		}
		return result.toString();
	}

	@Required
	public void setTesseract(Tesseract tesseract) {
		this.tesseract = tesseract;
	}
}
