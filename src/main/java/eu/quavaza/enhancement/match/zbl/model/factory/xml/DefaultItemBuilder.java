/*
 * Fills one XML Item step by step for the zbMATH result document. Nested parts such as title,
 * authors, source, classification and keywords are created only when a value first needs them, so
 * parts never touched stay absent from the Item. Most adders skip null or empty input, and the
 * list adders loop over the single-value forms. Titles, authors, publishers, MSC codes and
 * keywords accumulate across calls, while citation, year and the serial-or-book entry keep only
 * the last value given. build() returns the same Item the calls have been changing.
 */
package eu.quavaza.enhancement.match.zbl.model.factory.xml;

import eu.quavaza.enhancement.match.zbl.model.xml.Author;
import eu.quavaza.enhancement.match.zbl.model.xml.Authors;
import eu.quavaza.enhancement.match.zbl.model.xml.Book;
import eu.quavaza.enhancement.match.zbl.model.xml.Citation;
import eu.quavaza.enhancement.match.zbl.model.xml.Classification;
import eu.quavaza.enhancement.match.zbl.model.xml.Encoding;
import eu.quavaza.enhancement.match.zbl.model.xml.Item;
import eu.quavaza.enhancement.match.zbl.model.xml.Keyword;
import eu.quavaza.enhancement.match.zbl.model.xml.Keywords;
import eu.quavaza.enhancement.match.zbl.model.xml.Msc;
import eu.quavaza.enhancement.match.zbl.model.xml.Name;
import eu.quavaza.enhancement.match.zbl.model.xml.ObjectFactory;
import eu.quavaza.enhancement.match.zbl.model.xml.Publisher;
import eu.quavaza.enhancement.match.zbl.model.xml.Serial;
import eu.quavaza.enhancement.match.zbl.model.xml.Source;
import eu.quavaza.enhancement.match.zbl.model.xml.Title;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

class DefaultItemBuilder implements ZbmathXmlFactory.ItemBuilder {
    private ObjectFactory factory;
    private EncodingFactory encodingFactory;
    private Item item;

    DefaultItemBuilder(ObjectFactory factory, EncodingFactory encodingFactory) {
        this.factory = factory;
        this.encodingFactory = encodingFactory;
        // The Item exists from construction, so build() may be called at any point and every
        // builder call mutates this one instance.
        this.item = factory.createItem();
    }

    @Override
    public Item build() {
        return item;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withId(String id) {
        // Stored as given, including null or empty, unlike most setters here.
        item.setId(id);
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withAuthors(List<String> authors) {
        if (CollectionUtils.isNotEmpty(authors)) {
            for (String author : authors) {
                withAuthor(author);
            }
        }
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withAuthor(String author) {
        // There is no emptiness check here: a null or empty author still adds an Author whose name
        // has one TRALICS encoding with that value.
        Encoding encoding = encodingFactory.encoding(author);
        Name name = factory.createName();
        name.getEncoding().add(encoding);
        Author xmlAuthor = factory.createAuthor();
        xmlAuthor.setName(name);
        authors().getAuthor().add(xmlAuthor);
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withTitle(String title) {
        if (StringUtils.isNotEmpty(title)) {
            // Repeated calls add further encodings to the one Title rather than replacing it; for
            // example, withTitle then withTexTitle yields a Title with a TRALICS and a TEX
            // encoding.
            TitleUtils.addTitle(title(), title, encodingFactory);
        }
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withTexTitle(String title) {
        if (StringUtils.isNotEmpty(title)) {
            TitleUtils.addTexTitle(title(), title, encodingFactory);
        }
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withCitation(String text) {
        if (StringUtils.isNotEmpty(text)) {
            // An existing citation is reused and its text overwritten, so only the last non-empty
            // value survives.
            Citation citation = source().getCitation();
            if (citation == null) {
                citation = new Citation();
                source().setCitation(citation);
            }
            // Citation holds its encoding as a plain string, hence the DEFAULT constant rather
            // than an EncodingType.
            citation.setEncoding(EncodingType.DEFAULT);
            citation.setvalue(text);
        }
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withPublisher(String text) {
        if (StringUtils.isNotEmpty(text)) {
            Publisher publisher = factory.createPublisher();
            publisher.getEncoding().add(encodingFactory.encoding(text));
            source().getPublisher().add(publisher);
        }
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withSerial(Serial serial) {
        setSerialOrBook(serial);
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withBook(String title, String isbn) {
        // The book is created if either part is present; for example, an empty title with an ISBN
        // given yields a Book with only an ISBN and no Title. With both empty nothing changes, so
        // an earlier serial or book stays in place.
        if (StringUtils.isNotEmpty(title) || StringUtils.isNotEmpty(isbn)) {
            Book book = factory.createBook();
            if (StringUtils.isNotEmpty(title)) {
                book.setTitle(TitleUtils.title(title, factory, encodingFactory));
            }
            if (StringUtils.isNotEmpty(isbn)) {
                book.setIsbn(isbn);
            }

            setSerialOrBook(book);

        }
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withYear(String year) {
        if (StringUtils.isNotEmpty(year)) {
            // Overwrites any earlier year; empty input leaves it unchanged.
            source().setYear(year);
        }
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withLanguage(String language) {
        // Like withId, this has no emptiness check.
        item.setLanguage(language);
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withMscCodes(List<String> mscCodes) {
        if (CollectionUtils.isNotEmpty(mscCodes)) {
            for (String msc : mscCodes) {
                withMsc(msc);
            }
        }
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withMsc(String mscCode) {
        if (StringUtils.isNotEmpty(mscCode)) {
            Msc msc = factory.createMsc();
            msc.setvalue(mscCode);
            classification().getMsc().add(msc);
        }
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withKeywords(List<String> keywords) {
        if (CollectionUtils.isNotEmpty(keywords)) {
            for (String keyword : keywords) {
                withKeyword(keyword);
            }
        }
        return this;
    }

    @Override
    public ZbmathXmlFactory.ItemBuilder withKeyword(String keyword) {
        if (StringUtils.isNotEmpty(keyword)) {
            Keyword xmlKeyword = factory.createKeyword();
            xmlKeyword.setEncoding(EncodingType.DEFAULT);
            xmlKeyword.setvalue(keyword);
            keywords().add(xmlKeyword);
        }
        return this;
    }

    /**
     * Lazy accessors: each returns the existing sub-element or creates and attaches one, so
     * untouched parts stay absent.
     */
    private Title title() {
        Title title = item.getTitle();
        if (title == null) {
            title = factory.createTitle();
            item.setTitle(title);
        }
        return title;
    }

    private Authors authors() {
        Authors authors = item.getAuthors();
        if (authors == null) {
            authors = factory.createAuthors();
            item.setAuthors(authors);
        }
        return authors;
    }

    private Source source() {
        Source source = item.getSource();
        if (source == null) {
            source = factory.createSource();
            item.setSource(source);
        }
        return source;
    }

    private Classification classification() {
        Classification classification = item.getClassification();
        if (classification == null) {
            classification = factory.createClassification();
            item.setClassification(classification);
        }
        return classification;
    }

    /**
     * The item holds a list of Keywords groups, and this builder only ever uses the first,
     * creating it on first use, so repeated keyword calls all land in one group.
     */
    private List<Keyword> keywords() {
        Keywords keywords;
        if (item.getKeywords().isEmpty()) {
            keywords = factory.createKeywords();
            item.getKeywords().add(keywords);
        } else {
            keywords = item.getKeywords().get(0);
        }
        return keywords.getKeyword();
    }


    /**
     * The source keeps at most one serial or book: any earlier entry is removed first, so calling
     * withSerial and then withBook leaves only the book.
     */
    private void setSerialOrBook(Object serialOrBook) {
        if (!source().getSerialOrBook().isEmpty()) {
            source().getSerialOrBook().clear();
        }
        source().getSerialOrBook().add(serialOrBook);
    }

}
