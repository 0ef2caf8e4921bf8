/*
 * Runs one merge step between two documents. The extractor pulls nodes from the second document;
 * only if it finds any does the resolver pick a target element in the base document and the
 * element merger fold the nodes into it. The extractor, resolver and merger must be set through
 * the setters before process is called. DOM errors are logged and swallowed, leaving the base
 * document as far as the merger got.
 */
package eu.quavaza.processing.merger.zbmath.mergers;

import eu.quavaza.processing.merger.zbmath.api.ElementResolver;
import eu.quavaza.processing.merger.zbmath.api.Extractor;
import eu.quavaza.processing.merger.zbmath.api.Merger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Main class for merging documents.
 */
public class DocumentMerger implements Merger<Document, Document> {
	protected final Logger log = LoggerFactory.getLogger(getClass());

    private Extractor<Document, NodeList> extraDataNodeExtractor;
    private ElementResolver elementResolver;
    private Merger<Element, NodeList> elementMerger;
	private String mergedFrom;

    @Override
    public void process(Document baseNlmDocument, Document zbmathDocument) {
        try {
            NodeList extraDataNode = extraDataNodeExtractor.extract(zbmathDocument);
            if (extraDataNode.getLength() > 0) {
                Element el = elementResolver.resolve(baseNlmDocument);

                // The merged-from value is pushed into the merger on every call, so a shared
                // merger reflects this merger's current setting, including null.
                setElementMergerProperties();

                elementMerger.process(el, extraDataNode);
            }
        } catch (DOMException ex) {
            log.warn("Merging document error.", ex);
        }
    }

    protected void setElementMergerProperties() {
        if (elementMerger instanceof NodeListMergerBase) {
            ((NodeListMergerBase) elementMerger).setMergedFrom(getMergedFrom());
        }
    }

    public String getMergedFrom() {
        return mergedFrom;
    }

    public void setMergedFrom(String mergedFrom) {
        this.mergedFrom = mergedFrom;
    }

    public void setExtraDataNodeExtractor(Extractor<Document, NodeList> extraDataNodeExtractor) {
        this.extraDataNodeExtractor = extraDataNodeExtractor;
    }

    public void setElementResolver(ElementResolver elementResolver) {
        this.elementResolver = elementResolver;
    }

    public void setElementMerger(Merger<Element, NodeList> elementMerger) {
        this.elementMerger = elementMerger;
    }
}
