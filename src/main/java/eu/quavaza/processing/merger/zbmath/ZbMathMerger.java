/*
 * Merges zbMATH result data into a base document. It picks an ordered list of sub-mergers by the
 * root element name of the base document and runs each on the same pair of documents. By default,
 * "article" and "book" roots get lists of DocumentMerger instances. Each one pairs an extractor
 * that selects nodes from the extra document, a resolver that finds or creates the target element
 * in the base document, and an element merger that writes the extracted values into it. Every
 * DocumentMerger in a map given to setMergers is marked as merged from "zbl"; other merger types
 * are left untouched.
 */
package eu.quavaza.processing.merger.zbmath;

import com.google.common.collect.Maps;

import eu.quavaza.processing.merger.zbmath.api.Merger;
import eu.quavaza.processing.merger.zbmath.extractors.XPathNodeExtractor;
import eu.quavaza.processing.merger.zbmath.mergers.ChildrensElementNodeListMerger;
import eu.quavaza.processing.merger.zbmath.mergers.DocumentMerger;
import eu.quavaza.processing.merger.zbmath.mergers.MissingElementNodeListMerger;
import eu.quavaza.processing.merger.zbmath.mergers.PageElementNodeListMerger;
import eu.quavaza.processing.merger.zbmath.mergers.ReplaceAttributeNodeListMerger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

public class ZbMathMerger implements Merger<Document, Document> {
    
    /**
     * The source name that setMergers passes to each DocumentMerger.
     */
    private static final String ZB_MATH_MERGER_NAME = "zbl";

    /**
     * Keyed by root element name; roots without a key are left unmerged.
     */
    private Map<String, List<Merger<Document, Document>>> mergers;

    public ZbMathMerger() {
        this(defaultMergers());
    }
    
    public ZbMathMerger(Map<String, List<Merger<Document, Document>>> mergers) {
        setMergers(mergers);
    }

    @Override
    public void process(Document base, Document extraData) {
        // Uses the root element, whatever comment or processing instruction comes before it.
        String nodeName = base.getDocumentElement().getNodeName();
        // getNodeName returns the qualified name and the lookup is exact, so a root written with a
        // prefix, e.g. "nlm:article", gets no mergers.
        List<Merger<Document,Document>> specifiedMergers = this.mergers.get(nodeName);
        if (specifiedMergers != null) {
            applyMergers(base, extraData, specifiedMergers);
        }        
    }

    private void applyMergers(Document base, Document extraData, List<Merger<Document,Document>> specifiedMergers) {
        // Runs in list order, so a later merger sees the changes earlier ones made to base.
        for (Merger<Document,Document> m : specifiedMergers) {
            m.process(base, extraData);
        }
    }

    private static List<Merger<Document,Document>>createDefaultBookMergers() {

        List<Merger<Document,Document>> mergers = new ArrayList<Merger<Document,Document>>();

        // kwd
        DocumentMerger merger = new DocumentMerger();
        merger.setExtraDataNodeExtractor(new XPathNodeExtractor("/ZBMath-result/item/keywords/keyword"));
        Set<String> blacklistAttributes = new HashSet<>();
        blacklistAttributes.add("kwd-group-type");
        // Skips any kwd-group that has a kwd-group-type attribute, so plain keywords never land in
        // the MSC group or other typed groups. A newly created group gets merged-from="zbl".
        XPathBlackListAttributesResolver resolver = new XPathBlackListAttributesResolver("/book/front/book-meta", "kwd-group", blacklistAttributes);
        resolver.addNewlyCreatedAttributes("merged-from", "zbl");
        merger.setElementResolver(resolver);
        merger.setElementMerger(new ChildrensElementNodeListMerger("kwd"));
        mergers.add(merger);

        // kwd-msc
        DocumentMerger merger1 = new DocumentMerger();
        merger1.setExtraDataNodeExtractor(new XPathNodeExtractor("/ZBMath-result/item/classification/msc"));
        // Matches only a kwd-group with kwd-group-type="msc"; a created one carries both that and
        // merged-from="zbl".
        XPathElementAttributesAwareResolver resolver1 = new XPathElementAttributesAwareResolver("/book/front/book-meta", "kwd-group");
        resolver1.addTagAttribute("kwd-group-type", "msc");
        resolver1.addNewlyCreatedAttributes("merged-from", "zbl");
        merger1.setElementResolver(resolver1);
        merger1.setElementMerger(new ChildrensElementNodeListMerger("kwd"));
        mergers.add(merger1);

        // book@xml:lang
        DocumentMerger merger2 = new DocumentMerger();
        merger2.setExtraDataNodeExtractor(new XPathNodeExtractor("/ZBMath-result/item/language"));
        // Resolving "book" under "/" selects the root element itself, whose xml:lang attribute the
        // language value replaces.
        merger2.setElementResolver(new XPathElementResolver("/", "book"));
        merger2.setElementMerger(new ReplaceAttributeNodeListMerger("xml:lang"));
        mergers.add(merger2);

        return mergers;
    }


    private static List<Merger<Document,Document>>createDefaultArticleMergers() {

        List<Merger<Document,Document>> mergers = new ArrayList<Merger<Document,Document>>();

        // volume
        DocumentMerger merger = new DocumentMerger();
        merger.setExtraDataNodeExtractor(new XPathNodeExtractor("/ZBMath-result/item/source/serial/volume"));
        merger.setElementResolver(new XPathElementResolver("/article/front/article-meta", "volume"));
        // The resolver appends an empty volume element when article-meta has none, so the merger
        // always receives an element.
        merger.setElementMerger(new MissingElementNodeListMerger());
        mergers.add(merger);


        // issue
        DocumentMerger merger1 = new DocumentMerger();
        merger1.setExtraDataNodeExtractor(new XPathNodeExtractor("/ZBMath-result/item/source/serial/issue"));
        merger1.setElementResolver(new XPathElementResolver("/article/front/article-meta", "issue"));
        merger1.setElementMerger(new MissingElementNodeListMerger());
        mergers.add(merger1);


        // fpage
        DocumentMerger merger2 = new DocumentMerger();
        // fpage and lpage both read the same pages node; the boolean given to
        // PageElementNodeListMerger is the only difference between the two.
        merger2.setExtraDataNodeExtractor(new XPathNodeExtractor("/ZBMath-result/item/source/serial/pages"));
        merger2.setElementResolver(new XPathElementResolver("/article/front/article-meta", "fpage"));
        merger2.setElementMerger(new PageElementNodeListMerger(true));
        mergers.add(merger2);


        // lpage
        DocumentMerger merger3 = new DocumentMerger();
        merger3.setExtraDataNodeExtractor(new XPathNodeExtractor("/ZBMath-result/item/source/serial/pages"));
        merger3.setElementResolver(new XPathElementResolver("/article/front/article-meta", "lpage"));
        merger3.setElementMerger(new PageElementNodeListMerger(false));
        mergers.add(merger3);


        // issn
        DocumentMerger merger4 = new DocumentMerger();
        merger4.setExtraDataNodeExtractor(new XPathNodeExtractor("/ZBMath-result/item/source/serial/issn"));
        // Requires pub-type="ppub" on the issn element. Other issn elements, such as ones with a
        // different pub-type, are ignored and a ppub one is created beside them.
        XPathElementAttributesAwareResolver resolver = new XPathElementAttributesAwareResolver("/article/front/journal-meta", "issn");
        resolver.addTagAttribute("pub-type", "ppub");
        merger4.setElementResolver(resolver);
        merger4.setElementMerger(new MissingElementNodeListMerger());
        mergers.add(merger4);


        // kwd-msc
        DocumentMerger merger5 = new DocumentMerger();
        merger5.setExtraDataNodeExtractor(new XPathNodeExtractor("/ZBMath-result/item/classification/msc"));
        XPathElementAttributesAwareResolver resolver1 = new XPathElementAttributesAwareResolver("/article/front/article-meta", "kwd-group");
        resolver1.addTagAttribute("kwd-group-type", "msc");
        resolver1.addNewlyCreatedAttributes("merged-from", "zbl");
        merger5.setElementResolver(resolver1);
        merger5.setElementMerger(new ChildrensElementNodeListMerger("kwd"));
        mergers.add(merger5);

        // kwd
        DocumentMerger merger6 = new DocumentMerger();
        merger6.setExtraDataNodeExtractor(new XPathNodeExtractor("/ZBMath-result/item/keywords/keyword"));
        Set<String> blacklistAttributes = new HashSet<>();
        blacklistAttributes.add("kwd-group-type");
        XPathBlackListAttributesResolver resolver2 = new XPathBlackListAttributesResolver("/article/front/article-meta", "kwd-group", blacklistAttributes);
        resolver2.addNewlyCreatedAttributes("merged-from", "zbl");
        merger6.setElementResolver(resolver2);
        merger6.setElementMerger(new ChildrensElementNodeListMerger("kwd"));
        mergers.add(merger6);

        // article@xml:lang
        DocumentMerger merger7 = new DocumentMerger();
        merger7.setExtraDataNodeExtractor(new XPathNodeExtractor("/ZBMath-result/item/language"));
        // As for books, the root element itself receives the xml:lang value.
        merger7.setElementResolver(new XPathElementResolver("/", "article"));
        merger7.setElementMerger(new ReplaceAttributeNodeListMerger("xml:lang"));
        mergers.add(merger7);

        return mergers;
    }


    private static Map<String, List<Merger<Document,Document>>> defaultMergers() {
        // Each call builds fresh merger instances, so two ZbMathMerger objects built with the
        // defaults share no merger state.
        Map<String, List<Merger<Document,Document>>> result = Maps.newHashMap();
        
        result.put("article", createDefaultArticleMergers());
        
        result.put("book", createDefaultBookMergers());
        
        return result;
    }

    /**
     * Keeps the given map itself rather than a copy, and marks its DocumentMerger entries only at
     * this point, so mergers added to the lists later are not marked by this method.
     */
    public void setMergers(Map<String, List<Merger<Document, Document>>> mergers) {
        this.mergers = mergers;
        for (List<Merger<Document,Document>> mergerList : mergers.values()) {
            for(Merger<Document, Document> m: mergerList) {
                if (m instanceof DocumentMerger) {
                    ((DocumentMerger)m).setMergedFrom(ZB_MATH_MERGER_NAME);
                }
            }
        }
    }    
}
