/*
 * Helpers that create a Title or add encodings to one. addTitle adds a TRALICS-labelled encoding
 * and addTexTitle a TEX-labelled one, and both append rather than replace, so one Title can carry
 * both forms.
 */
package eu.quavaza.enhancement.match.zbl.model.factory.xml;

import eu.quavaza.enhancement.match.zbl.model.xml.ObjectFactory;
import eu.quavaza.enhancement.match.zbl.model.xml.Title;

class TitleUtils {
    static Title title(String title, ObjectFactory factory, EncodingFactory encodingFactory) {
        Title xmlTitle = factory.createTitle();
        addTitle(xmlTitle, title, encodingFactory);
        return xmlTitle;
    }

    static void addTitle(Title title, String text, EncodingFactory encodingFactory) {
        title.getEncoding().add(encodingFactory.encoding(text));
    }

    static void addTexTitle(Title title, String text, EncodingFactory encodingFactory) {
        title.getEncoding().add(encodingFactory.encoding(text, EncodingType.TEX));
    }
}
