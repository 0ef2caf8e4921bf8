/*
 * Converts zbMATH JSON responses into the XML model and, on request, into XML text. A match
 * response becomes one ZBMathResult holding an Item per result, in the same order, while an ID
 * lookup becomes a ZBMathResult with a single Item. Each Item is filled through a fresh item
 * builder from the shared ZbmathXmlFactory. The string forms pass the built result to a
 * ZbmathResultWriter.
 */
package eu.quavaza.enhancement.match.zbl.model.factory.xml;

import eu.quavaza.enhancement.match.MetadataMatcherException;
import eu.quavaza.enhancement.match.zbl.ZbmathResultWriter;
import eu.quavaza.enhancement.match.zbl.model.json.IdLookupResponse;
import eu.quavaza.enhancement.match.zbl.model.json.MatchResponse;
import eu.quavaza.enhancement.match.zbl.model.json.ZbmathJournal;
import eu.quavaza.enhancement.match.zbl.model.json.ZbmathResult;
import eu.quavaza.enhancement.match.zbl.model.xml.Item;
import eu.quavaza.enhancement.match.zbl.model.xml.ZBMathResult;

import java.util.ArrayList;
import java.util.List;

public class DefaultZbmathJsonToXmlMapper implements ZbmathJsonToXmlMapper {
    private final ZbmathXmlFactory factory = new ZbmathXmlFactory();
    private final ZbmathResultWriter writer = new ZbmathResultWriter();

    @Override
    public ZBMathResult convertToZbmathResult(MatchResponse response) {
        List<ZbmathResult> results = response.getResults();
        List<Item> items = convertToItems(results);

        return factory.zbmathResult(items);
    }

    @Override
    public ZBMathResult convertToZbmathResult(IdLookupResponse response) {
        ZbmathResult result = response.getResult();
        Item item = convertToItem(result);

        return factory.zbmathResult(item);
    }

    @Override
    public String convertToZbmathResultXml(MatchResponse response) throws MetadataMatcherException {
        ZBMathResult result = convertToZbmathResult(response);
        return writer.write(result);
    }

    @Override
    public String convertToZbmathResultXml(IdLookupResponse response) throws MetadataMatcherException {
        ZBMathResult result = convertToZbmathResult(response);
        return writer.write(result);
    }

    private List<Item> convertToItems(List<ZbmathResult> results) {
        // Sized to the result count up front; an empty result list yields a ZBMathResult with no
        // items.
        List<Item> items = new ArrayList<>(results.size());
        for (ZbmathResult result : results) {
            items.add(convertToItem(result));
        }
        return items;
    }

    private Item convertToItem(ZbmathResult result) {
        ZbmathXmlFactory.ItemBuilder builder = factory.item();
        // Most of these adders skip null or empty values, so absent JSON fields leave no elements;
        // the id is set as given.
        builder.withId(result.getZblId())
                .withTitle(result.getTitle())
                .withAuthors(result.getAuthors())
                .withPublisher(result.getPublisher())
                .withYear(result.getYear())
                .withKeywords(result.getKeywords())
                .withMscCodes(result.getMscCodes())
                .withCitation(result.getSource());

        // A journal wins over a book when both are present, because the item's source holds only
        // one of them. The page range is carried only in the serial branch, so pages from a book
        // result are dropped.
        ZbmathJournal journal = result.getJournal();
        if (journal != null) {
            // Serial fields are added without emptiness checks, so a journal missing, for example,
            // its issue still yields an Issue element with no value.
            builder.withSerial(factory.serial()
                    .withIssn(journal.getIssn())
                    .withIssue(journal.getIssue())
                    .withVolume(journal.getVolume())
                    .withPages(result.getPages())
                    .withShortTitle(journal.getShortTitle())
                    .withTitle(journal.getTitle())
                    .build());
        } else if (result.getBook() != null) {
            builder.withBook(result.getBook().getTitle(), result.getBook().getIsbn());
        }

        return builder.build();
    }
}
