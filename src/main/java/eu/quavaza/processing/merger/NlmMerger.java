/*
 * Default NLM merger that applies a fixed sequence of steps to a base document and one extra
 * document. process runs the steps in list order, so each later step sees the base as already
 * changed by earlier ones. Most steps are DocumentMergers configured with an XPath extractor on
 * the extra document, a resolver given a parent path and an element name, and a node-list merger.
 * Two steps are RemoveDoubleExtLinksMergers. The list is built once per instance in the
 * constructor.
 */
package eu.quavaza.processing.merger;

import eu.quavaza.processing.merger.zbmath.ArticleBackRefListElementResolver;
import eu.quavaza.processing.merger.zbmath.XPathElementResolver;
import eu.quavaza.processing.merger.zbmath.api.Merger;
import eu.quavaza.processing.merger.zbmath.extractors.XPathNodeExtractor;
import eu.quavaza.processing.merger.zbmath.mergers.AttributeToAttributeNodeListMerger;
import eu.quavaza.processing.merger.zbmath.mergers.ChildrensElementNodeListMerger;
import eu.quavaza.processing.merger.zbmath.mergers.CloneMissingNodeListMerger;
import eu.quavaza.processing.merger.zbmath.mergers.DeepCloneNodeListMerger;
import eu.quavaza.processing.merger.zbmath.mergers.DocumentMerger;
import eu.quavaza.processing.merger.zbmath.mergers.MissingElementNodeListMerger;
import eu.quavaza.processing.merger.zbmath.mergers.RemoveDoubleExtLinksMerger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class NlmMerger implements Merger<Document, Document> {
    /**
     * Filled by createDefaultMergers in the constructor; there is no setter, so changing the steps
     * means overriding that method.
     */
    List<Merger<Document, Document>> mergers;

    public NlmMerger() {
        // createDefaultMergers is overridable and called from the constructor, so an override runs
        // before a subclass's own field initialisers and must not depend on them.
        mergers = createDefaultMergers();
    }

    @Override
    public void process(Document base, Document extraData) {
        for (Merger<Document, Document> m : mergers) {
            m.process(base, extraData);
        }
    }

    /**
     * Each block below adds one step; the order of the add calls is the order in which process
     * applies them, so moving a block can change the result.
     */
    protected List<Merger<Document, Document>> createDefaultMergers() {

        List<Merger<Document, Document>> mergers = new ArrayList<Merger<Document, Document>>();

        // /article/front/article-meta/article-id
        DocumentMerger merger = new DocumentMerger();
        merger.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/front/article-meta/article-id"));
        merger.setElementResolver(new XPathElementResolver("/article/front", "article-meta"));
        // The resolver pair /article/front with article-meta is shared by the article-id,
        // ext-link, self-uri, abstract, trans-abstract and both kwd-group steps.
        merger.setElementMerger(new ChildrensElementNodeListMerger("article-id", true));
        mergers.add(merger);

        // /article/front/article-meta/ext-link
        DocumentMerger merger1 = new DocumentMerger();
        merger1.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/front/article-meta/ext-link"));
        merger1.setElementResolver(new XPathElementResolver("/article/front", "article-meta"));
        merger1.setElementMerger(new DeepCloneNodeListMerger(true));
        mergers.add(merger1);

        // /article/front/article-meta/ext-link[@ext-link-type=\'zbl-item-id\']
        mergers.add(new RemoveDoubleExtLinksMerger("/article/front/article-meta/ext-link[@ext-link-type='zbl-item-id']"));
        mergers.add(new RemoveDoubleExtLinksMerger("/article/front/article-meta/ext-link[@ext-link-type='mr-item-id']"));

        // /article/front/article-meta/title-group/trans-title-group
        DocumentMerger merger2 = new DocumentMerger();
        merger2.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/front/article-meta/title-group/trans-title-group"));
        // The trans-title-group and custom-meta steps resolve a group element one level deeper,
        // under /article/front/article-meta, not article-meta itself.
        merger2.setElementResolver(new XPathElementResolver("/article/front/article-meta", "title-group"));
        merger2.setElementMerger(new DeepCloneNodeListMerger());
        mergers.add(merger2);

        // /article/front/article-meta/fpage
        DocumentMerger merger3 = new DocumentMerger();
        merger3.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/front/article-meta/fpage"));
        // The fpage and lpage steps use the element itself as the resolved name, with a
        // MissingElementNodeListMerger, rather than the article-meta container.
        merger3.setElementResolver(new XPathElementResolver("/article/front/article-meta", "fpage"));
        merger3.setElementMerger(new MissingElementNodeListMerger());
        mergers.add(merger3);

        // /article/front/article-meta/lpage
        DocumentMerger merger4 = new DocumentMerger();
        merger4.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/front/article-meta/lpage"));
        merger4.setElementResolver(new XPathElementResolver("/article/front/article-meta", "lpage"));
        merger4.setElementMerger(new MissingElementNodeListMerger());
        mergers.add(merger4);

        // /article[@xml:lang]
        DocumentMerger merger5 = new DocumentMerger();
        // name()='xml:lang' matches the attribute by its qualified name with the xml prefix; the
        // resolver pair "/" and "article" points at the root element.
        merger5.setExtraDataNodeExtractor(new XPathNodeExtractor("/article[@*[name()='xml:lang']]"));
        merger5.setElementResolver(new XPathElementResolver("/", "article"));
        merger5.setElementMerger(new AttributeToAttributeNodeListMerger("xml:lang"));
        mergers.add(merger5);

        // /article/front/article-meta/self-uri
        DocumentMerger merger6 = new DocumentMerger();
        merger6.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/front/article-meta/self-uri"));
        merger6.setElementResolver(new XPathElementResolver("/article/front", "article-meta"));
        merger6.setElementMerger(new DeepCloneNodeListMerger("xlink:href"));
        mergers.add(merger6);

        // /article/front/article-meta/abstract

        DocumentMerger merger7 = new DocumentMerger();
        merger7.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/front/article-meta/abstract"));
        merger7.setElementResolver(new XPathElementResolver("/article/front", "article-meta"));
        merger7.setElementMerger(new DeepCloneNodeListMerger("xmlns:xlink"));
        mergers.add(merger7);

        // /article/front/article-meta/trans-abstract[@xml:lang]
        DocumentMerger merger8 = new DocumentMerger();
        merger8.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/front/article-meta/trans-abstract[@*[name()='xml:lang']]"));
        merger8.setElementResolver(new XPathElementResolver("/article/front", "article-meta"));
        merger8.setElementMerger(new DeepCloneNodeListMerger("xml:lang"));
        mergers.add(merger8);

        // /article/front/article-meta/custom-meta-group/custom-meta
        DocumentMerger merger9 = new DocumentMerger();
        merger9.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/front/article-meta/custom-meta-group/custom-meta"));
        merger9.setElementResolver(new XPathElementResolver("/article/front/article-meta", "custom-meta-group"));
        merger9.setElementMerger(new DeepCloneNodeListMerger(true));
        mergers.add(merger9);

        // /article/front/article-meta/kwd-group[@kwd-group-type]
        DocumentMerger merger10 = new DocumentMerger();
        merger10.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/front/article-meta/kwd-group[@kwd-group-type]"));
        merger10.setElementResolver(new XPathElementResolver("/article/front", "article-meta"));
        // A kwd-group carrying both kwd-group-type and xml:lang is selected by this step and also
        // by the next one.
        merger10.setElementMerger(new DeepCloneNodeListMerger("kwd-group-type"));
        mergers.add(merger10);

        // /article/front/article-meta/kwd-group[@xml:lang]
        DocumentMerger merger11 = new DocumentMerger();
        merger11.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/front/article-meta/kwd-group[@*[name()='xml:lang']]"));
        merger11.setElementResolver(new XPathElementResolver("/article/front", "article-meta"));
        merger11.setElementMerger(new DeepCloneNodeListMerger("xml:lang"));
        mergers.add(merger11);

        // /article/back/ref-list
        DocumentMerger merger12 = new DocumentMerger();
        // The extractor takes the children of ref-list, not ref-list itself, and the resolver is
        // ArticleBackRefListElementResolver instead of an XPath pair.
        merger12.setExtraDataNodeExtractor(new XPathNodeExtractor("/article/back/ref-list/*"));
        merger12.setElementResolver(new ArticleBackRefListElementResolver());
        merger12.setElementMerger(new CloneMissingNodeListMerger());
        mergers.add(merger12);

        return mergers;

    }

}
