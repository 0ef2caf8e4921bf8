/*
 * Downloads the full texts linked from a message's NLM and attaches them to the message as stored
 * content parts. Links are grouped by five ext-link-type values, one content part per type. Each
 * link is fetched over HTTP with the injected client, and every PDF is parsed once to check it
 * before it is kept. Any failed or non-200 download aborts processing of the whole message.
 * setHttpClient must be called before process.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.util.nlm.FulltextURL;
import eu.quavaza.util.nlm.NlmProcessorHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IInitializableFinalizableNode;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class FullTextDownloaderNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage>,
        IInitializableFinalizableNode {

    private final Logger log = LoggerFactory.getLogger(FullTextDownloaderNode.class);

    private HttpClient client;

    /**
     * The same message object is returned, with up to five added content parts.
     */
    @Override
    public EnhancerProcessMessage process(EnhancerProcessMessage input, ProcessContext ctx) throws Exception,
            IOException {
        // Each XPath picks the ext-link elements whose ext-link-type names one full-text media
        // type; the same NLM string is queried five times.
        List<FulltextURL> pdfHrefs = NlmProcessorHelper.getURLsForFulltext(input.getMessageNLM(),
                "//nlm:ext-link[@ext-link-type='quavaza-fulltext:application/pdf']");
        List<FulltextURL> xmlHrefs = NlmProcessorHelper.getURLsForFulltext(input.getMessageNLM(),
                "//nlm:ext-link[@ext-link-type='quavaza-fulltext:application/xml']");
        List<FulltextURL> xhtmlHrefs = NlmProcessorHelper.getURLsForFulltext(input.getMessageNLM(),
                "//nlm:ext-link[@ext-link-type='quavaza-fulltext:application/xhtml+xml']");
        List<FulltextURL> txtHrefs = NlmProcessorHelper.getURLsForFulltext(input.getMessageNLM(),
                "//nlm:ext-link[@ext-link-type='quavaza-fulltext:application/txt']");
        List<FulltextURL> texHrefs = NlmProcessorHelper.getURLsForFulltext(input.getMessageNLM(),
                "//nlm:ext-link[@ext-link-type='quavaza-fulltext:application/x-tex']");

        // Each call turns one list of links into at most one content part. The text links are
        // stored as text/plain, though their link type says application/txt.
        addFultextToMessage(input, pdfHrefs, "src/quavaza/content/pdf", "application/pdf");
        addFultextToMessage(input, xmlHrefs, "src/quavaza/content/xml", "application/xml");
        addFultextToMessage(input, xhtmlHrefs, "src/quavaza/content/xhtml", "application/xhtml+xml");
        addFultextToMessage(input, txtHrefs, "src/quavaza/content/txt", "text/plain");
        addFultextToMessage(input, texHrefs, "src/quavaza/content/tex", "application/x-tex");
        return input;
    }

    /**
     * Gathers every downloaded body for one part id into a single part through the builder.
     * Exceptions propagate, so the message gets no part for this type or for any type processed
     * after it.
     */
    private void addFultextToMessage(EnhancerProcessMessage input, List<FulltextURL> hrefs, String partId,
            String mimeType) throws Exception {
        String id = input.getId();
        StoredContentPart.StoredContentPartBuilder storedContentPartBuilder = new StoredContentPart.StoredContentPartBuilder(
                id, partId, mimeType);
        for (FulltextURL fullTextURL : hrefs) {
            String href = fullTextURL.getHref();
            // Empty hrefs are skipped without an error.
            if (!href.isEmpty()) {
                // Escapes characters that are not allowed in a URI query, so that GetMethod
                // accepts the link.
                href = URIUtil.encodeQuery(href, "UTF-8");
                log.trace("Downloading FULLTEXT of type: {} from: {} for item with id: {}",
                        new Object[]{partId, href, id});
                GetMethod method = new GetMethod(href);
                try {
                    // client is null until setHttpClient is called, and then this line throws
                    // NullPointerException.
                    int statusCode = client.executeMethod(method);
                    if (statusCode != HttpStatus.SC_OK) {
                        // Any status other than 200, including redirects the client did not
                        // follow, counts as a failure. It is logged and rethrown by the
                        // HttpException handler below.
                        throw new HttpException("Request to " + href + " responded with code " + statusCode);
                    }

                    InputStream responseAsStream = method.getResponseBodyAsStream();
                    // The whole response body is held in memory, since it is both checked and
                    // stored as bytes.
                    byte[] content = IOUtils.toByteArray(responseAsStream);
                    if (partId.equals("src/quavaza/content/pdf")) {
                        // loading the PDF verifies that the downloaded content is not corrupted
                        InputStream contentAsStream = new ByteArrayInputStream(content);
                        try {
							PDDocument doc = PDDocument.load(contentAsStream);
                            doc.close();
                            // The URL path of the request becomes the content's name inside the
                            // part, together with the link's specific uses.
                            storedContentPartBuilder.addContent(method.getPath(), content, fullTextURL.getSpecificUsesAsStringList());
						} catch (IOException e) {
						    // Logged only at trace level here; the outer IOException handler logs
						    // it again as an error and rethrows it.
						    log.trace("PDF downloaded from: {} for item with id: {} was corrupted.", href, id);
                            throw e;
						} finally {
							contentAsStream.close();
						}
                    } else {
                    	storedContentPartBuilder.addContent(method.getPath(), content, fullTextURL.getSpecificUsesAsStringList());
                    }                    
                } catch (HttpException ex) {
                    log.error(
                            "Error ocurred during downloading FULLTEXT of type: {} from: {} for item with id: {} Exception message: {}",
                            new Object[]{partId, href, id, ex.getMessage()});
                    throw ex;
                } catch (IOException ex) {
                    log.error(
                            "Error ocurred during downloading FULLTEXT of type: {} from: {} for item with id: {} Exception message: {}",
                            new Object[]{partId, href, id, ex.getMessage()});
                    throw ex;
                } finally {
                    // Runs on success and on failure, so the connection goes back to the client
                    // for reuse.
                    method.releaseConnection();
                }
            }
        }
        StoredContentPart part = storedContentPartBuilder.build();
        // A null build result is not added to the message.
        if (part != null) {
            input.addContentPart(part);
        }
    }

    /**
     * Lifecycle hooks are empty; the HTTP client comes only through the setter.
     */
    @Override
    public void initialize(ProcessContext ctx) throws Exception {
    }

    @Override
    public void finalize(ProcessContext ctx) throws Exception {
    }

    public void setHttpClient(HttpClient client) {
        this.client = client;
    }

}
