/*
 * Entry point for building the zbMATH XML result model: it hands out fresh item and serial
 * builders and wraps finished items in a ZBMathResult. One ObjectFactory and one EncodingFactory
 * are created per factory instance and shared by every builder it returns. Callers fill a
 * SerialBuilder first, pass its Serial to ItemBuilder.withSerial, then collect the built Items
 * into zbmathResult.
 */
package eu.quavaza.enhancement.match.zbl.model.factory.xml;

import eu.quavaza.enhancement.match.zbl.model.xml.Item;
import eu.quavaza.enhancement.match.zbl.model.xml.ObjectFactory;
import eu.quavaza.enhancement.match.zbl.model.xml.Serial;
import eu.quavaza.enhancement.match.zbl.model.xml.ZBMathResult;

import java.util.List;

public class ZbmathXmlFactory {
    private ObjectFactory factory = new ObjectFactory();
    private EncodingFactory encodingFactory = new EncodingFactory(factory);

    public ItemBuilder item() {
        return new DefaultItemBuilder(factory, encodingFactory);
    }

    public SerialBuilder serial() {
        return new DefaultSerialBuilder(factory, encodingFactory);
    }

    /**
     * Creates the empty root and stores back whatever its schema-version getter reports, so the
     * field holds that value explicitly.
     */
    private ZBMathResult zbmathResult() {
        ZBMathResult result = factory.createZBMathResult();
        result.setSchemaVersion(result.getSchemaVersion());
        return result;
    }

    public ZBMathResult zbmathResult(Item item) {
        ZBMathResult result = zbmathResult();
        result.getItemOrError().add(item);
        return result;
    }

    public ZBMathResult zbmathResult(List<Item> items) {
        ZBMathResult result = zbmathResult();
        // Items are appended in list order into the list shared by items and errors; no error
        // entries are added here.
        result.getItemOrError().addAll(items);
        return result;
    }

    public interface SerialBuilder {
        SerialBuilder withTitle(String title);

        SerialBuilder withShortTitle(String shortTitle);

        SerialBuilder withVolume(String volume);

        SerialBuilder withIssue(String issue);

        SerialBuilder withPages(String pages);

        SerialBuilder withIssn(String issn);

        Serial build();
    }

    /**
     * Every with-method returns the builder itself for chaining, and build() ends the chain.
     */
    public interface ItemBuilder {
        ItemBuilder withId(String id);

        ItemBuilder withTitle(String title);

        ItemBuilder withTexTitle(String title);

        ItemBuilder withAuthor(String author);

        ItemBuilder withAuthors(List<String> authors);

        ItemBuilder withCitation(String text);

        ItemBuilder withPublisher(String text);

        ItemBuilder withSerial(Serial serial);

        ItemBuilder withBook(String title, String isbn);

        ItemBuilder withYear(String year);

        ItemBuilder withLanguage(String language);

        ItemBuilder withMsc(String mscCode);

        ItemBuilder withMscCodes(List<String> mscCodes);

        ItemBuilder withKeyword(String keyword);

        ItemBuilder withKeywords(List<String> keywords);

        Item build();
    }

}
