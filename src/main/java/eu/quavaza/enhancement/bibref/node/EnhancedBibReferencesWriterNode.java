/*
 * Stores each batch through the inherited writer, then reports every message id in it to the
 * relation manager with setIdDoneAndUnlock, the counterpart of the getReferencedIdsAndLock call in
 * BibReferenceToNLMNode.
 */
package eu.quavaza.enhancement.bibref.node;

import eu.quavaza.enhancement.bibref.BibReferenceBrowseRelationManager;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.EnhancedDataWriterNode;
import eu.quavaza.service.QuavazaServiceException;

import java.util.Collection;

import pl.edu.sybeto.yadda.analysis.AnalysisException;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

public class EnhancedBibReferencesWriterNode extends EnhancedDataWriterNode {

    protected BibReferenceBrowseRelationManager bibReferenceRelationManager;
    
    @Override
    public void store(Collection<EnhancerProcessMessage> data, ProcessContext ctx) throws QuavazaServiceException {
        super.store(data, ctx);
        // Runs only after super.store returns, so a failed store reports nothing; the first
        // AnalysisException stops the loop and leaves later ids in the batch unreported.
        for(EnhancerProcessMessage message:data){
            try {
                bibReferenceRelationManager.setIdDoneAndUnlock(message.getId());
            } catch (AnalysisException ex) {
                throw new QuavazaServiceException(ex);
            }
        }
    }

    public void setBibReferenceRelationManager(BibReferenceBrowseRelationManager bibReferenceBrowseRelationManager) {
        this.bibReferenceRelationManager = bibReferenceBrowseRelationManager;
    }
}
