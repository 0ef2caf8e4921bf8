/*
 * Makes Encoding elements that pair a text value with an encoding-type label from EncodingType,
 * using the TRALICS label when no type is given.
 */
package eu.quavaza.enhancement.match.zbl.model.factory.xml;

import eu.quavaza.enhancement.match.zbl.model.xml.Encoding;
import eu.quavaza.enhancement.match.zbl.model.xml.ObjectFactory;

class EncodingFactory {
    private ObjectFactory factory;

    EncodingFactory(ObjectFactory factory) {
        this.factory = factory;
    }

    Encoding encoding(String value) {
        return encoding(value, EncodingType.TRALICS);
    }

    Encoding encoding(String value, EncodingType type) {
        Encoding encoding = factory.createEncoding();
        encoding.setvalue(value);
        encoding.setType(type.getType());
        return encoding;
    }

}
