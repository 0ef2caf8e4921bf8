package eu.quavaza.enhancement.match;

import eu.quavaza.processing.message.EnhancerProcessMessage;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * Enhancer that matches metadata of references (bibrefs) in the document. Each
 * bibref is treated separately and its metadata is matched. Matching results
 * are inserted as ext-link elements into bibrefs (citations).
 */
public class MetadataEnhancerForReferences extends AbstractMetadataEnhancer {    

    @Override
    public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext ctx) throws Exception {
        // The message id is passed to the matcher, which per its interface uses it only for
        // logging.
        String enhancedNlm = metadataMatcher.matchReferencesMetadata(message.getId(), message.getMessageNLM());
        message.setEnhancedNLM(enhancedNlm);
        return message;
    }    
    
    /** Always returns REFERENCE, because enhancer works in references mode. */
    @Override
    protected MatchingMode getMatchingMode() {
        return MatchingMode.REFERENCE;
    }

}
