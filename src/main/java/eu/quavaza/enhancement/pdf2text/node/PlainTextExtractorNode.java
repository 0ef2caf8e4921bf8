/*
 * Reads the PDF parts stored under one fixed path in a message, extracts their text with PDFBox
 * and attaches that text to the message as two new content parts: one plain text and one auxiliary
 * XML. process only checks that some PDF parts exist. processInternal loops over them, fills two
 * builders with the same bytes, and builds both parts once the loop ends.
 */
package eu.quavaza.enhancement.pdf2text.node;

import eu.quavaza.enhancement.pdf.FullTextProcessingAbstractNode;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.util.DescribedStorageContent;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentFileHandle;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.apache.pdfbox.exceptions.CryptographyException;
import org.apache.pdfbox.exceptions.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public final class PlainTextExtractorNode extends FullTextProcessingAbstractNode {
	private static final Logger log = LoggerFactory.getLogger(PlainTextExtractorNode.class);

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext processContext) throws Exception {
		List<DescribedStorageContent<ContentFileHandle>> pdfs = getSavedProcessableParts(message, "src/quavaza/content/pdf");
		if (isProcessable(pdfs)) {
			return processInternal(message, pdfs);
		} else {
			return message;
		}
	}

	protected boolean isProcessable(List<DescribedStorageContent<ContentFileHandle>> pdfs) {
		return pdfs != null && !pdfs.isEmpty();
	}

	protected EnhancerProcessMessage processInternal(EnhancerProcessMessage message, List<DescribedStorageContent<ContentFileHandle>> pdfs) throws Exception {
		String docId = message.getId();
		StoredContentPart.StoredContentPartBuilder scpb = new StoredContentPart.StoredContentPartBuilder(docId, "extracted/content/txt", "text/plain");
		scpb.enableAutoResolveFileNames();
		StoredContentPart.StoredContentPartBuilder scpbAux = new StoredContentPart.StoredContentPartBuilder(docId, "content/auxiliary", "text/xml");
		scpbAux.enableAutoResolveFileNames();
		// Counts only non-null parts, so log entries #0, #1 follow the order of readable PDFs
		// rather than list positions; a null first element leaves the next PDF at index 0.
		int i = 0;
		for (DescribedStorageContent<ContentFileHandle> singlePdf : pdfs) {
			if (singlePdf == null || singlePdf.getContent() == null) {
				continue;
			} else {
				String text;
				try {
					long start = System.currentTimeMillis();
					text = extractTextFromPdf(singlePdf.getContent().getFile());
					long elapsedTime = System.currentTimeMillis() - start;
					log.trace("STATS#{}#{};{}", docId, i, elapsedTime);
				} catch (Exception ex) {
					log.trace("STATS#{}#{};EXCEPTION:{}", docId, i, ex.getMessage());
					// One failing PDF aborts the whole message: text already collected from
					// earlier PDFs is dropped, because neither builder is built.
					return message;
				}
				if (!isGarbage(text)) {
					// Both builders get identical UTF-8 bytes with the source part's specific
					// uses, so the two parts stay paired entry for entry.
					scpb.addContent("", text.getBytes("UTF-8"), singlePdf.getSpecificUses());
					scpbAux.addContent("", text.getBytes("UTF-8"), singlePdf.getSpecificUses());
					log.debug("Adding plain text of {}#{}", docId, i);
				} else {
					log.debug("Extracted text for doc with id: {}#{} was considered as garbage.", docId, i);
				}
				i++;
			}
		}

		StoredContentPart scp = scpb.build();
		StoredContentPart scpAux = scpbAux.build();

		// Only the auxiliary result is tested; when it is non-null, both parts are added together.
		if (scpAux != null) {
			message.addContentPart(scp);
			message.addContentPart(scpAux);
		}
		return message;
	}
	
	
	private String extractTextFromPdf(File file) throws IOException, InvalidPasswordException, CryptographyException, ServiceException {
		StringWriter writer = new StringWriter();
		PDFTextStripper stripper = new PDFTextStripper("UTF-8");
		PDDocument document = PDDocument.load(file);
		try {
			if (document.isEncrypted()) {
				// Encrypted files are opened with an empty password; a failure throws out of this
				// method and is caught in processInternal.
				document.decrypt("");
			}
			stripper.writeText(document, writer);
			String text = writer.toString();
			return sanitizeText(text);
		} finally {
			// Closing in finally releases the loaded document even when text stripping throws.
			document.close();
			writer.close();
		}
	}
}
