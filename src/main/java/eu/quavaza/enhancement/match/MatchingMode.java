package eu.quavaza.enhancement.match;

/**
 * Metadata matching mode. Document matching means that whole document id or
 * metadata will be matched. Reference matching means that the document's
 * references i.e. bibrefs will be matched.
 */
public enum MatchingMode {
    /**
     * Used to discriminate document matching mode.
     */
    DOCUMENT,
    /** Used to discriminate reference matching mode. */
    REFERENCE
}
