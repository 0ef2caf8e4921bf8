/*
 * Runs the Maxtract tool over every PDF of a message's source record and stores its outputs as new
 * content parts. process first marks the run result as "0". processInternal then fetches the PDFs
 * from storage, and processPdfs runs the tool on each one, collecting the outputs in a
 * MaxtractResultHolder. The lowest exit value becomes the recorded result, and when it equals the
 * OK code, one content part per mapper driver is added. addAuxiliaryPart then copies the
 * accessible LaTeX part, if present, into an auxiliary TeX part, and the tool's result files are
 * deleted in every case. storage, processor and mapper must be set before process is called.
 */
package eu.quavaza.processing.node;

import eu.quavaza.enhancement.fulltext.maxtract.MaxtractResult;
import eu.quavaza.enhancement.tools.Maxtract;
import eu.quavaza.processing.message.AuxPropsNames;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.maxtract.MaxtractDriversMapper;
import eu.quavaza.processing.node.util.DescribedStorageContent;
import eu.quavaza.processing.node.util.FileHandleDescribedStorageContent;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.service.storage.ContentFileHandle;
import eu.quavaza.service.storage.ContentPartInfo;
import eu.quavaza.service.storage.QuavazaStorage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * Processing node designed to run Maxtract tool on the processed article.
 * 
 */
public class MaxtractNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

    private static final Logger log = LoggerFactory.getLogger(MaxtractNode.class);

    private QuavazaStorage storage;
    private Maxtract processor;
    private MaxtractDriversMapper mapper;

    @Override
    public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext processContext) throws Exception {
        // Set before the check so that a message without a source record still carries a result
        // value; updateMessage overwrites it whenever the tool has run.
        message.getAuxProps().put(AuxPropsNames.MAXTRACT_TESTING_RESULT,"0");
        if (isProcessable(message)) {
            return processInternal(message);
        }
        return message;
    }

    protected boolean isProcessable(EnhancerProcessMessage message) {
        // Only messages with a source record go on to processInternal; any other message comes
        // back unchanged apart from the result property.
        return (message.getSourceRecord() != null);
    }

    protected EnhancerProcessMessage processInternal(EnhancerProcessMessage message) throws QuavazaServiceException {
        // Fetching happens outside the try, so a failure here propagates to the caller instead of
        // being logged.
        List<DescribedStorageContent<ContentFileHandle>> pdfs = getProcessableParts(message);
        try {
            processPdfs(message, pdfs);
        }
        catch (Exception ex) {
            log.warn("Cannot process PDF of " + message.getId(), ex);
        }
        return message;
    }
      
    protected void processPdfs(EnhancerProcessMessage message, List<DescribedStorageContent<ContentFileHandle>> pdfs) throws Exception {
        MaxtractResultHolder resultHolder = new MaxtractResultHolder();
        // The finally block deletes the tool's result files even if a run or the message update
        // throws.
        try {
            // process all documents from the source record
            for (DescribedStorageContent<ContentFileHandle> singlePdfHandle : pdfs) {
                File toProcess = singlePdfHandle.getContent().getFile();
                MaxtractResult maxtractResult = processor.run(toProcess);
                resultHolder.addResult(singlePdfHandle, maxtractResult);
            }
            // update message with obtained results from Maxtract
            updateMessage(message, resultHolder);
            // add auxiliary part for additional information
            addAuxiliaryPart(message);
        }
        finally {
            // free Maxtract processor results
            resultHolder.releaseResults();
        }
    }
    
    protected void addAuxiliaryPart(EnhancerProcessMessage message) {
        // If no accessible LaTeX part was added to the message, there is nothing to copy.
        StoredContentPart scp = message.getAddedContentPart("enhanced/quavaza/content/accessible/latex");
        if (scp == null) {
            return;
        }
        byte[][] content = scp.getContents();
        ContentPartInfo cpi = scp.getMeta();
        StoredContentPart.StoredContentPartBuilder scpbAux = new StoredContentPart.StoredContentPartBuilder(message.getId(), "content/auxiliary", "application/x-tex");
        // File names, contents and specific uses are read at the same index i, so the meta arrays
        // must be at least as long as the contents array.
        for (int i=0; i<content.length; i++) {
            scpbAux.addContent(cpi.getTargetFileName()[i], content[i], Arrays.asList(cpi.getSpecificUse()[i]));
        }
        StoredContentPart part = scpbAux.build();
        if (part != null) {
            message.addContentPart(part);
        }
    }

    protected void updateMessage(EnhancerProcessMessage message, MaxtractResultHolder resultHolder) {
        // For example, exit values 3 and 0 from two PDFs give 0, while an empty holder with no
        // PDFs returns the failed code.
        int resultIndicator = resultHolder.getResultIndicator();
        message.getAuxProps().put(AuxPropsNames.MAXTRACT_TESTING_RESULT, Integer.toString(resultIndicator));
        // Parts are added only for the OK code; any other indicator leaves just the result
        // property.
        if (resultIndicator == Maxtract.MAXTRACT_OK_RESULT) {
            addContentParts(message, resultHolder);
        }
    }
    
    protected void addContentParts(EnhancerProcessMessage message, MaxtractResultHolder resultHolder) {
        // we need to create content parts separately for each supported driver name
        for (String driverName : mapper.getSupportedDriverNames()) {
            StoredContentPart.StoredContentPartBuilder builder = createBuilder(message.getId(), driverName);
            // each part consists of results taken from all source contents
            for (ValidMaxtractResult maxtractResult : resultHolder.getResultsForDriver(driverName)) {
                // The empty file name is left to the builder, whose automatic file-name resolution
                // uses the driver's format set in createBuilder.
                builder.addContent("", maxtractResult.maxtractResult, maxtractResult.sourceContent.getSpecificUses());
            }
            StoredContentPart part = builder.build();
            if (part != null) {
                message.addContentPart(part);
            }
        }
    }
    
    protected StoredContentPart.StoredContentPartBuilder createBuilder(String id, String driverName) {
        String partId = mapper.resolveContentPartName(driverName);
        String mime = mapper.resolveMimeType(driverName);
        StoredContentPart.StoredContentPartBuilder builder = new StoredContentPart.StoredContentPartBuilder(id, partId, mime);
        builder.enableAutoResolveFileNames();
        builder.setAutoResolveFileFormat(mapper.resolveFileNameFormat(driverName));
        return builder;
    }

    protected List<DescribedStorageContent<ContentFileHandle>> getProcessableParts(EnhancerProcessMessage message) {
        String partId = "src/quavaza/content/pdf";
        return FileHandleDescribedStorageContent.fetch(storage, message, partId);
    }
    
    public void setStorage(QuavazaStorage storage) {
        this.storage = storage;
    }

    public void setProcessor(Maxtract processor) {
        this.processor = processor;
    }

    public void setMapper(MaxtractDriversMapper mapper) {
        this.mapper = mapper;
    }
    
    /**
     * Holds intermediate state of results.
     */
    class MaxtractResultHolder {
        /**
         * Keyed by source content, so iteration over PDFs follows HashMap order, not fetch order,
         * and a content added twice keeps only the later result.
         */
        Map<DescribedStorageContent<ContentFileHandle>, MaxtractResult> results = new HashMap<DescribedStorageContent<ContentFileHandle>, MaxtractResult>();
        
        public void addResult(DescribedStorageContent<ContentFileHandle> singlePdfHandle, MaxtractResult result) {
            results.put(singlePdfHandle, result);
        }
        
        public Integer getResultIndicator() {
            // Integer.MAX_VALUE serves as a sentinel meaning no result was seen.
            int i = Integer.MAX_VALUE;
            for (MaxtractResult result : results.values()) {
                if (result.getExitValue() < i) {
                    i = result.getExitValue();
                }
            }
            return i == Integer.MAX_VALUE ? Maxtract.MAXTRACT_FAILED_RESULT : i;
        }
        
        /**
         * Deletes every output file of every run; processPdfs calls this in its finally block,
         * after the outputs have been copied into the message as bytes.
         */
        public void releaseResults() {
            for (MaxtractResult result : results.values()) {
                for (File file : result.getResultFiles().values()) {
                    file.delete();
                }
            }
        }

        public List<ValidMaxtractResult> getResultsForDriver(String resultKey) {
            List<ValidMaxtractResult> validResults = new ArrayList<ValidMaxtractResult>();
            for(Map.Entry<DescribedStorageContent<ContentFileHandle>, MaxtractResult> result : results.entrySet()) {
                // Looks up the driver's output text in each run; null or empty text is left out,
                // so a PDF with no output for this driver adds no content.
                String returnedResult = result.getValue().getResults().get(resultKey);
                if (isValidResult(returnedResult)) {
                    validResults.add(new ValidMaxtractResult(result.getKey(), returnedResult));
                }
            }
            return validResults;
        }

        protected boolean isValidResult(String text) {
            return (text != null) && (!text.isEmpty());
        }
    }
    
    class ValidMaxtractResult {
        DescribedStorageContent<ContentFileHandle> sourceContent;
        byte[] maxtractResult;
        
        /**
         * Converts the text to UTF-8 bytes, the form the content part builder takes.
         */
        public ValidMaxtractResult(DescribedStorageContent<ContentFileHandle> sourceContent, String maxtractResult) {
            this.sourceContent = sourceContent;
            try {
                this.maxtractResult = maxtractResult.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always available
            }
        }
        
    }

}
