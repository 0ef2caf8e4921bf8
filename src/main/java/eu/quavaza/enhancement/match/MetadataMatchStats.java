package eu.quavaza.enhancement.match;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Statistics for Metadata Enhancer. Enhancer uses many external connections,
 * so a number of counters was created to manage them.
 */
public class MetadataMatchStats {
    /** Processed documents counter. */
    private AtomicInteger documents = new AtomicInteger();
    /**
     * Metadata enhancer works in reference matching mode, references counter
     * holds number of processed references.
     */
    private AtomicInteger references = new AtomicInteger();
    /** Query preparation errors counter. */
    private AtomicInteger queryPreparationErrors = new AtomicInteger();
    /** Invalid ids counter, for instance MathSciNet bad format counter. */
    private AtomicInteger invalidIds = new AtomicInteger();
    /**
     * IdLookup connection counter for cases when id lookup on Matching Center
     * was successful with an improved identifier.
     */
    private AtomicInteger fixedIds = new AtomicInteger();
    /** Connection to match generic service errors counter. */
    private AtomicInteger connectionErrors = new AtomicInteger();
    /** Connection to id lookup error counter. */
    private AtomicInteger idLookupConnectionErrors = new AtomicInteger();
    /** Http errors from match generic service counter. */
    private AtomicInteger httpErrors = new AtomicInteger();
    /** Http errors from id lookup counter. */
    private AtomicInteger idLookupHttpErrors = new AtomicInteger();
    /** Successful http connections for matching. */
    private AtomicInteger successfulConnections = new AtomicInteger();
    /** Successful http connections for id lookup. */
    private AtomicInteger idLookupSuccessfulConnections = new AtomicInteger();
    /**
     * Connections to the matching service, where resulting match metadata was
     * invalid, counter.
     */
    private AtomicInteger responseParsingErrors = new AtomicInteger();
    /** Counter of matches without errors, url or id. */
    private AtomicInteger successfulMatches = new AtomicInteger();
    /** Counter of cases where valid id was given and matched successfully. */
    private AtomicInteger existingMatchConfirmations = new AtomicInteger();
    /**
     * Counter of cases where match method resulted in no match.
     */
    private AtomicInteger noMatchResults = new AtomicInteger();
    /** Counter of cases where given id was not found on matching service. */
    private AtomicInteger idNotFoundResults = new AtomicInteger();
    /** Metadata matching mode, could be DOCUMENT or REFERENCE. */
    private MatchingMode matchingMode = MatchingMode.DOCUMENT;


    /**
     * Increments processed documents counter. Returns current value.
     */
    public int incrementDocument() {
        // Returns the new value, so callers can number documents as they are processed.
        return documents.incrementAndGet();
    }


    /** Increments processed references counter. */
    public void incrementReference() {
        references.incrementAndGet();
    }


    /** Increments query preparation error counter. */
    public void incrementQueryPreparationError() {
        queryPreparationErrors.incrementAndGet();
    }


    /** Increments invalid id counter. */
    public void incrementInvalidIds() {
        invalidIds.incrementAndGet();
    }


    /**
     * Increments fixed id (e.g. mr ids) counter. Id lookup was successful with
     * improved identifier.
     */
    public void incrementFixedIds() {
        fixedIds.incrementAndGet();
    }


    /** Increments connection error counter. */
    public void incrementConnectionError() {
        connectionErrors.incrementAndGet();
    }


    /** Increments id lookup connection error counter. */
    public void incrementIdLookupConnectionError() {
        idLookupConnectionErrors.incrementAndGet();
    }


    /** Increments http error counter. */
    public void incrementHttpErrors() {
        httpErrors.incrementAndGet();
    }


    /** Increments http error counter for id lookup method. */
    public void incrementIdLookupHttpErrors() {
        idLookupHttpErrors.incrementAndGet();
    }


    /** Increments successful http connections counter. */
    public void incrementSuccessfulConnection() {
        successfulConnections.incrementAndGet();
    }


    /** Increments successful http connections for id lookup method counter. */
    public void incrementIdLookupSuccessfulConnection() {
        idLookupSuccessfulConnections.incrementAndGet();
    }


    /** Increments response parsing errors (invalid match metadata format). */
    public void incrementResponseParsingErrors() {
        responseParsingErrors.incrementAndGet();
    }


    /** Increments id not found error. */
    public void incrementIdNotFoundResult() {
        idNotFoundResults.incrementAndGet();
    }


    /** Increments no match result counter. */
    public void incrementNoMatchResult() {
        noMatchResults.incrementAndGet();
    }


    public void incrementSuccessfulMatch() {
        successfulMatches.incrementAndGet();
    }


    public void incrementExistingMatchConfirmation() {
        existingMatchConfirmations.incrementAndGet();
    }


    /** Resets statistics for a new processing run. */
    public void reset(MatchingMode mode) {
        // Each counter is reset on its own, so a concurrent reader may see a mix of old and new
        // values.
        documents.set(0);
        references.set(0);
        queryPreparationErrors.set(0);
        invalidIds.set(0);
        fixedIds.set(0);
        connectionErrors.set(0);
        idLookupConnectionErrors.set(0);
        httpErrors.set(0);
        idLookupHttpErrors.set(0);
        successfulConnections.set(0);
        idLookupSuccessfulConnections.set(0);
        responseParsingErrors.set(0);
        successfulMatches.set(0);
        existingMatchConfirmations.set(0);
        noMatchResults.set(0);
        idNotFoundResults.set(0);
        // The mode only decides whether the references line appears in getStats.
        matchingMode = mode;
    }


    public int getDocuments() {
        return documents.get();
    }


    public int getReferences() {
        return references.get();
    }


    public int getQueryPreparationErrors() {
        return queryPreparationErrors.get();
    }


    public int getInvalidIds() {
        return invalidIds.get();
    }


    public int getFixedIds() {
        return fixedIds.get();
    }


    public int getConnectionErrors() {
        return connectionErrors.get();
    }


    public int getIdLookupConnectionErrors() {
        return idLookupConnectionErrors.get();
    }


    public int getHttpErrors() {
        return httpErrors.get();
    }


    public int getIdLookupHttpErrors() {
        return idLookupHttpErrors.get();
    }


    public int getSuccessfulConnections() {
        return successfulConnections.get();
    }


    public int getIdLookupSuccessfulConnections() {
        return idLookupSuccessfulConnections.get();
    }


    public int getResponseParsingErrors() {
        return responseParsingErrors.get();
    }


    public int getSuccessfulMatches() {
        return successfulMatches.get();
    }


    public int getExistingMatchConfirmations() {
        return existingMatchConfirmations.get();
    }


    public int getNoMatchResults() {
        return noMatchResults.get();
    }


    public int getIdNotFoundResults() {
        return idNotFoundResults.get();
    }


    /** Returns metadata match statistics string using provided line separator. */
    public String getStats(String separator) {
        // For example, documents 3 with REFERENCE mode and "\n" begins "documents: 3\nreferences:
        // ...".
        String result = "documents: " + getDocuments() + separator;
        if (matchingMode == MatchingMode.REFERENCE) {
            result += "references: " + getReferences() + separator;
        }
        result += "query preparation errors: " + getQueryPreparationErrors() + separator + "invalid ids: " + getInvalidIds()
                + separator + "connection errors (matching, id lookup): " + getConnectionErrors() + ", " + getIdLookupConnectionErrors()
                + separator + "http errors (matching, id lookup): " + getHttpErrors() + ", " + getIdLookupHttpErrors() + separator
                + "successful connections (matching, id lookup): " + getSuccessfulConnections() + ", "
                + getIdLookupSuccessfulConnections() + separator + "response parsing errors: " + getResponseParsingErrors() + separator
                + "existing match confirmations (fixed ids): " + getExistingMatchConfirmations() + " (" + getFixedIds() + ")" + separator
                + "successful matches: " + getSuccessfulMatches() + separator + "id not found results: " + getIdNotFoundResults()
                + separator + "no match results: " + getNoMatchResults();
        return result;
    }

}
