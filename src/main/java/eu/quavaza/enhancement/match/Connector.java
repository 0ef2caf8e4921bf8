package eu.quavaza.enhancement.match;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes, analyzes and logs connections to match services.
 */
public class Connector {

    /**
     * Logger instance.
     */
    private static final Logger log = LoggerFactory.getLogger(Connector.class);
    /** Http client. */
    private HttpClient httpClient;
    /**
     * Matching connection url template.
     */
    private String matchQuery;
    /**
     * Id lookup connection url template.
     */
    private String lookupQuery;
    /** Whether http status 404 after id lookup is treated as OK. */
    private boolean httpStatus404AfterIdLookupOk = false;

    /**
     * Connects with MatchingCenter and returns MatchingCenter response or null
     * if failed.
     *
     * @param reference
     *            nlm reference or document to match, should contain as much
     *            information as possible, will be encoded in UTF-8
     * @return MatchingCenter response or null if failed
     */
    public ConnectorResult matchQuery(String reference, MetadataMatchStats stats) {
        // Matching counts 404 as an HTTP error, whatever the 404 setting is.
        return query(matchQuery, reference, false, stats);
    }

    /**
     * Connects with MatchingCenter and returns MatchingCenter response or null
     * if failed.
     *
     * @param id
     *            MatchingCenter identifier
     * @return MatchingCenter response or null if failed
     */
    public ConnectorResult lookUpQuery(String id, MetadataMatchStats stats) {
        return query(lookupQuery, id, true, stats);
    }

    /**
     * Connects to MatchingCenter using given url. Increments stats counters
     * accordingly based on the result and method type. Returns MatchingCenter
     * response or null if failed.
     */
    private ConnectorResult query(String url, String query, boolean idLookup, MetadataMatchStats stats) {
        // A null from encoding means the query was never sent, so only the preparation error
        // counter moves.
        String encodedQuery = encodeQuery(query);
        if (encodedQuery == null) {
            stats.incrementQueryPreparationError();
            return null;
        } else {
            // The encoded query is appended directly, so the template must end where the query
            // value begins.
            return executeHttpQuery(url + encodedQuery, idLookup, stats);
        }
    }

    /**
     * Executes http query, updates provided stats counter and returns response
     * in the form of MatchingCenter response wrapper.
     */
    private ConnectorResult executeHttpQuery(String query, boolean idLookup, MetadataMatchStats stats) {
        // Stays null when an exception is thrown, so callers must treat null as a connection
        // failure.
        ConnectorResult result = null;
        String queryType = idLookup ? "id lookup" : "match";
        log.debug("HTTP {} request: {}", queryType, query);
        GetMethod method = new GetMethod(query);
        try {
            int statusCode = httpClient.executeMethod(method);
            String responseBody = responseBody(method);
            // The body is read before the status check so that error responses can be logged with
            // their content.
            if (!httpStatusOk(statusCode, idLookup)) {
                log.error("HTTP error status {} for {} query: {} (status line: {}). Response body:\n{}", new Object[] { statusCode, queryType, query,
                        method.getStatusLine(), responseBody });
                incrementHttpErrors(stats, idLookup);
            } else {
                incrementSuccessfulConnections(stats, idLookup);
            }
            // A result is returned even for non-OK statuses; callers have to inspect the status
            // code themselves.
            result = new ConnectorResult(statusCode, responseBody);
        } catch (HttpException ex) {
            log.error("HTTP error for {} query: {} - {}", new Object[] { queryType, query, ex.getMessage() });
            incrementConnectionErrors(stats, idLookup);
        } catch (Exception e) {
            log.error("Error for " + queryType + " query: " + query, e);
            incrementConnectionErrors(stats, idLookup);
        } finally {
            // Always releases the connection, otherwise a pooled HttpClient could run out of
            // connections.
            method.releaseConnection();
        }
        return result;
    }

    /**
     * Returns message body as string from method response, reads binary data.
     */
    @SuppressWarnings("deprecation")
    private String responseBody(GetMethod method) throws IOException {
        // Stays null when the response has no body stream.
        String responseBody = null;
        InputStream stream = method.getResponseBodyAsStream();
        if (stream != null) {
            try {
                responseBody = IOUtils.toString(stream, "UTF-8");
            } finally {
                IOUtils.closeQuietly(stream);
            }
        }
        return responseBody;
    }

    private boolean httpStatusOk(int httpStatus, boolean idLookup) {
        // 404 is accepted only for id lookups, and only when the flag is set.
        return httpStatus == HttpStatus.SC_OK || (httpStatus == HttpStatus.SC_NOT_FOUND && httpStatus404AfterIdLookupOk && idLookup);
    }

    private void incrementConnectionErrors(MetadataMatchStats stats, boolean idLookup) {
        if (idLookup) {
            stats.incrementIdLookupConnectionError();
        } else {
            stats.incrementConnectionError();
        }
    }

    private void incrementHttpErrors(MetadataMatchStats stats, boolean idLookup) {
        if (idLookup) {
            stats.incrementIdLookupHttpErrors();
        } else {
            stats.incrementHttpErrors();
        }
    }

    private void incrementSuccessfulConnections(MetadataMatchStats stats, boolean idLookup) {
        if (idLookup) {
            stats.incrementIdLookupSuccessfulConnection();
        } else {
            stats.incrementSuccessfulConnection();
        }
    }

    private String encodeQuery(String query) {
        String result = null;
        try {
            // Collapses whitespace runs, e.g. "  a\n  b " becomes "a b", before encoding; a null
            // query throws here rather than being caught.
            String normalized = query.trim().replaceAll("\\s+", " ");
            result = URIUtil.encodeWithinQuery(normalized, "UTF-8");
        } catch (URIException ex) {
            log.error("Error during URI encoding of reference (" + query + ")", ex);
        }
        return result;
    }

    public void setMatchQuery(String matchQuery) {
        this.matchQuery = matchQuery;
    }

    public void setLookupQuery(String lookupQuery) {
        this.lookupQuery = lookupQuery;
    }

    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setHttpStatus404AfterIdLookupOk(boolean status404OnIdLookupOk) {
        this.httpStatus404AfterIdLookupOk = status404OnIdLookupOk;
    }

}
