/*
 * Turns incoming categorized catalog elements into similarity documents and buffers them in Gensim
 * sessions, one per language and category. store converts a batch and opens and fills sessions.
 * finalize later trains and commits every session the module reports, so training runs once at the
 * end of the process and not per batch. Elements without a language or category are skipped. A
 * null element, or one that cannot be converted, aborts the batch before any session is touched.
 */
package eu.quavaza.processing.node;

import eu.quavaza.service.similarity.gensim.GensimSimilarityModule;
import eu.quavaza.service.similarity.gensim.GensimSimilaritySession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.common.YaddaException;
import pl.edu.sybeto.yadda.process.common.bwmeta.simcat.YElementToSimilarityDocumentConverter;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.model.EnrichedCategorizedYElement;
import pl.edu.sybeto.yadda.process.node.ICollectionWriterNode;
import pl.edu.sybeto.yadda.process.node.IInitializableFinalizableNode;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;
import pl.edu.sybeto.yadda.service2.similarity.module.SimilaritySession;

/**
 * This node converts YElements from incoming {@link EnrichedCategorizedYElement}
 * objects into similarity documents and feeds them to appropriate 
 * data sets held in {@link GensimSimilaritySession}s.
 */
public class GensimTrainingWriterNode implements ICollectionWriterNode<EnrichedCategorizedYElement>, IInitializableFinalizableNode {

    protected final Logger log = LoggerFactory.getLogger(GensimTrainingWriterNode.class);
    
    /**
     * Set through the Spring-required setter; used by store for each eligible element.
     */
    private YElementToSimilarityDocumentConverter converter;

    /**
     * Must be set before store or finalize; otherwise they throw NullPointerException.
     */
    GensimSimilarityModule similarityModule;

    /**
     * no implementation as the session is opened per every store() method call
     */
    @Override
    public void initialize(ProcessContext ctx) throws Exception {
    }

    @Override
    public void finalize(ProcessContext ctx) throws Exception {
        // The cast assumes that the module holds only GensimSimilaritySession instances. Training
        // comes before commit for each session.
        for (SimilaritySession session:similarityModule.getSessions().values()){
            ((GensimSimilaritySession)session).train();
            session.commit();
        }
    }

    @Override
    public void store(Collection<EnrichedCategorizedYElement> data, ProcessContext ctx) throws Exception {
        // Documents are grouped so that each language and category pair below gets one session.
        SimDocsBuffer buffer = new SimDocsBuffer();
        List<String> toBeDeletedIds = new ArrayList<String>();

        for (EnrichedCategorizedYElement enrichedPayload : data) {
            YElement element = enrichedPayload.getObject();
         
            // The deletion check comes first, so a deleted payload whose element is null does not
            // reach the exception below.
            if (enrichedPayload.isDeleted()) {
                toBeDeletedIds.add(enrichedPayload.getId());
                continue;
            }
           
            if (element != null) {
                // Both language and category must be non-empty, because they choose the session
                // that gets the document.
                if (!StringUtils.isEmpty(enrichedPayload.getLanguage()) 
                     && !StringUtils.isEmpty(enrichedPayload.getCategory())) {
                    SimilarityDocument doc = converter.convert(enrichedPayload);
                    
                    if (doc == null) {
                        // Thrown while still collecting, so none of this batch's documents reach
                        // any session.
                        throw new YaddaException("Catalog element " + element.getId() +
                                " could not be converted to SimilarityDocument");
                    }
                    
                    buffer.add(doc);
                    
                } else {
                    log.debug("Element " + enrichedPayload.getId() + " has no language or category" + 
                              " and is ignored");
                }
            } else {
                throw new YaddaException("Null YElement received.");
            } 
        }
        
        
        
        // Sessions are filled only after the whole batch has converted without error.
        for (String lang : buffer.getLanguages()) {
            for (String category : buffer.getCategories(lang)) {
                GensimSimilaritySession session = null;
                
                try {
                    session = (GensimSimilaritySession) similarityModule.openSession(lang, category);
                    session.bufferDocuments(buffer.getDocuments(lang, category));
                    // Clearing the reference marks success, so the finally block rolls back only
                    // when opening or buffering threw.
                    session = null;
                } finally {
                    if (session != null) {
                        try {
                            // Rollback errors are swallowed so the original exception propagates.
                            session.rollback();
                        } catch (Exception e) {}
                    }
                }
            }
        }
        
    }
    
    /**
     * Spring reports a missing converter at startup.
     */
    @Required
    public void setConverter(YElementToSimilarityDocumentConverter converter) {
        this.converter = converter;
    }
    
    /**
     * Not marked as required, unlike the converter.
     */
    public void setSimilarityModule(GensimSimilarityModule similarityModule) {
        this.similarityModule=similarityModule;
    }
}
