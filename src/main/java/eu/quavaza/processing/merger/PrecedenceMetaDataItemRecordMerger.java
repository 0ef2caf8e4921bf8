/*
 * Merges metadata parts into one by ordering them with a configured precedence list of partIds and
 * merging all later parts into the first. merge sorts a copy of the input, and mergeInternal
 * parses the head as the base. mergeParts then applies every configured merger to each remaining
 * part, and the result keeps the base part's eID and partId. Both partPrecedence and mergers must
 * be set before merge is called with a non-empty list.
 */
package eu.quavaza.processing.merger;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.merger.zbmath.api.Merger;
import eu.quavaza.service.storage.MetadataPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Merges according to type precedence. The part with the highest precedence is used as the base document.
 */
public class PrecedenceMetaDataItemRecordMerger implements MetaDataItemRecordMerger {

    List<String> partPrecedence;
    List<Merger<Document, Document>> mergers;

    @Override
    public List<MetadataPart> merge(List<MetadataPart> parts, String newPartId) {
        try {
            if (parts.size() != 0) {

                // Working on a copy leaves the caller's list unsorted and whole, even though
                // mergeInternal removes its first element.
                List<MetadataPart> newParts = new ArrayList<>();
                newParts.addAll(parts);
                // Collections.sort is stable, so parts with an equal rank keep their input order.
                // Example: precedence [A, B] and parts C, B, A sort to A, B, C, and A becomes the
                // base.
                Collections.sort(newParts, new MetadataPartComparator(partPrecedence));

                return Collections.singletonList(mergeInternal(newParts));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return Collections.emptyList();
    }

    protected MetadataPart mergeInternal(List<MetadataPart> parts) throws Exception {
        if (parts.size() == 0) {
            throw new IllegalStateException("Should be at least one MetadataPart, but was: " + parts.toString());
        }
        MetadataPart basePart = parts.remove(0);
        Document baseDocument = stringToDocument(basePart.getContent());

        mergeParts(baseDocument, parts);

        return new MetadataPart(basePart.geteID(), basePart.getPartId(), documentToString(baseDocument));
    }

    protected void mergeParts(Document baseDocument, List<MetadataPart> parts) throws Exception {
        // Mergers form the outer loop: each extra part is reparsed once per merger, and a merger
        // handles all parts before the next merger starts.
        for (Merger<Document, Document> merger : mergers) {
            for (MetadataPart metadataPart : parts) {
                Document extraDataDocument = stringToDocument(metadataPart.getContent());
                merger.process(baseDocument, extraDataDocument);
            }
        }
    }

    protected Document stringToDocument(String content) throws Exception {
        return XmlUtils.xmlToDocument(content);
    }

    protected String documentToString(Document doc) throws Exception {
        return XmlUtils.documentToXml(doc);
    }

    public void setMergers(List<Merger<Document, Document>> mergers) {
        this.mergers = mergers;

    }

    public void setPartPrecedence(List<String> partPrecedence) {
        this.partPrecedence = partPrecedence;
    }

    class MetadataPartComparator implements Comparator<MetadataPart> {
        private List<String> sortOrder;

        public MetadataPartComparator(List<String> sortOrder) {
            super();
            this.sortOrder = sortOrder;
        }

        @Override
        public int compare(MetadataPart c1, MetadataPart c2) {
            String partId1 = c1.getPartId();
            String partId2 = c2.getPartId();
            int partId1Index = sortOrder.indexOf(partId1);
            int partId2Index = sortOrder.indexOf(partId2);

            // Parts missing from the precedence list come after the listed ones, equal to each other.
            if(partId1Index == -1 || partId2Index == -1){
                return Boolean.compare(partId1Index == -1, partId2Index == -1);
            }
            // indexOf uses the first occurrence in the list; for example, indexes 0 and 2 give -2,
            // so the earlier-listed part sorts first.
            return partId1Index - partId2Index;
        }

    }
}
