/*
 * Converts LaTeX sources held in storage into PDF parts of the message. For each input part name
 * the configuration lists, the file handles of that part are fetched and every non-null file is
 * run through PdfLaTeX. The PDF bytes are collected in ProcessingResults and then stored as one
 * new content part, whose name and MIME type the configuration maps from the input name. Messages
 * without a source record pass through unchanged. One failed conversion aborts the whole message,
 * although parts built for earlier input names have already been added to it.
 */
package eu.quavaza.enhancement.pdf;

import eu.quavaza.enhancement.tools.PdfLaTeX;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.util.DescribedStorageContent;
import eu.quavaza.processing.node.util.FileHandleDescribedStorageContent;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentFileHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * Converter from LaTeX to PDF
 * @see eu.quavaza.enhancement.tools.PdfLaTeX
 *
 */
public class Latex2PdfNode extends FullTextProcessingAbstractNode {

	private static final Logger log = LoggerFactory.getLogger(Latex2PdfNode.class);

	private PdfLaTeX converter;
	
	private Latex2PdfConfig configuration;
	
	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext ctx) throws Exception {
		if (isProcessable(message)) {
			return processInternal(message);
		}
		return message;
	}


	protected boolean isProcessable(EnhancerProcessMessage message) {
		return message.getSourceRecord() != null;
	}

	protected EnhancerProcessMessage processInternal(EnhancerProcessMessage message) throws Exception {
		
		// Iteration order follows the configuration's set; each input name yields at most one
		// output part, and names with no fetched files add nothing.
		for (String inputPartToProcess: configuration.supportedInputPartNames()) {
			List<DescribedStorageContent<ContentFileHandle>> latexFiles = getLatexProcessableParts(message, inputPartToProcess);
			if (hasLatexProcessableParts(latexFiles)) {
				ProcessingResults resultHolder = processParts(latexFiles);
				updateMessage(message, resultHolder, inputPartToProcess);
			}
		}
		return message;
	}


	/**
	 * Builds one part for this input name: every converted PDF is added with an empty name and the
	 * specific uses of the file it came from, and the part is attached only when build returns
	 * non-null.
	 */
	protected void updateMessage(EnhancerProcessMessage message, ProcessingResults resultHolder, String inputPartName) {

		String quavazaId = message.getId();
		String storePartId = configuration.resolveOutputPart(inputPartName);
		String mime = configuration.resolveMimeType(inputPartName);
		StoredContentPart.StoredContentPartBuilder builder = new StoredContentPart.StoredContentPartBuilder(quavazaId, storePartId, mime);
		
		builder.enableAutoResolveFileNames();
		for (ProcessingResultItem result : resultHolder.getItems()) {
			builder.addContent("", result.getPdfAsByte(), result.getProcessedSource().getSpecificUses());
		}
		
		StoredContentPart part = builder.build();
		if (part != null) {
			message.addContentPart(part);
		}
	}


	protected boolean hasLatexProcessableParts(List<DescribedStorageContent<ContentFileHandle>> latexFiles) {
		return latexFiles != null && (!latexFiles.isEmpty());
	}

	/**
	 * Keeps input order and skips entries whose file is null; on the first converter error it logs
	 * the file path and rethrows, so no partial results reach updateMessage.
	 */
	ProcessingResults processParts(List<DescribedStorageContent<ContentFileHandle>> latexFiles) throws Exception{
		
		ProcessingResults convertResults = new ProcessingResults();
				for (DescribedStorageContent<ContentFileHandle> contentFileHandle: latexFiles) {
					File toProcess = contentFileHandle.getContent().getFile();
					if (isProcessableByConverter(toProcess)) {
						try {
							ProcessingResultItem convertingResult = runConverter(contentFileHandle);
							convertResults.addItem(convertingResult);
						} catch (Exception e) {
							log.warn("Error during converting file: {}, error message:  {} ", toProcess.getAbsolutePath(), e.getMessage());
							throw e;
						} 
					}
				}
		return convertResults;
	}

	/**
	 * A null result from the converter is treated as failure and raised as a RuntimeException,
	 * which processParts then logs and rethrows.
	 */
	protected ProcessingResultItem runConverter(DescribedStorageContent<ContentFileHandle> toProcess)  throws Exception{
		
		byte[] pdfAsByte = converter.run(toProcess.getContent().getFile());
		
		if (pdfAsByte == null) {
			throw new RuntimeException("Returned null converting TeX to PDF on file: "+ toProcess.getContent().getFile().getAbsolutePath());
		}
		
		ProcessingResultItem processingResultItem = new ProcessingResultItem();
		processingResultItem.setProcessedSource(toProcess);
		processingResultItem.setPdfAsByte(pdfAsByte);
		
		return processingResultItem;
	}

	protected boolean isProcessableByConverter(File toProcess) {
		return toProcess != null;
	}

	protected List<DescribedStorageContent<ContentFileHandle>> getLatexProcessableParts(EnhancerProcessMessage message, String storagePartId) {
		return FileHandleDescribedStorageContent.fetch(storage, message, storagePartId);
	}
	
	public void setConverter(PdfLaTeX converter) {
		this.converter = converter;
	}
	
	public void setConfiguration(Latex2PdfConfig configuration) {
		this.configuration = configuration;
	}

	
	/**
	 * Holds conversion results in insertion order; getItems hands out the live list, not a copy.
	 */
	class ProcessingResults {
		
		List<ProcessingResultItem> items = new ArrayList<ProcessingResultItem>();

		public void addItem(ProcessingResultItem item) {
			items.add(item);
		}
		
		public List<ProcessingResultItem> getItems() {
			return items;
		}
	}
	
	class ProcessingResultItem {
		DescribedStorageContent<ContentFileHandle> processedSource;
		byte[] pdfAsByte;
		public byte[] getPdfAsByte() {
			return pdfAsByte;
		}
		public void setPdfAsByte(byte[] pdfAsByte) {
			this.pdfAsByte = pdfAsByte;
		}
		public DescribedStorageContent<ContentFileHandle> getProcessedSource() {
			return processedSource;
		}
		public void setProcessedSource(DescribedStorageContent<ContentFileHandle> processedSource) {
			this.processedSource = processedSource;
		}
	}

}
