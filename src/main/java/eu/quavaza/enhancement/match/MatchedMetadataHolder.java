/*
 * Carries the NLM with inserted ids and, optionally, the matched metadata. Both are set only at
 * construction.
 */
package eu.quavaza.enhancement.match;

/**
 * Holder for matched metadata: nlm enhanced with ids and metadata.
 * 
 */
public class MatchedMetadataHolder {
    private String nlmEnhancedWithIds;
    private String metadata;


    public MatchedMetadataHolder(String nlmEnhancedWithIds, String metadata) {
        this.nlmEnhancedWithIds = nlmEnhancedWithIds;
        this.metadata = metadata;
    }


    /**
     * Leaves metadata null, so getMetadata returns null for holders built here.
     */
    public MatchedMetadataHolder(String nlmEnhancedWithIds) {
        this.nlmEnhancedWithIds = nlmEnhancedWithIds;
    }


    public String getNlmEnhancedWithIds() {
        return nlmEnhancedWithIds;
    }


    public String getMetadata() {
        return metadata;
    }
}
