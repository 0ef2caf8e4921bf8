/*
 * Encoding-type labels used for Encoding elements; DEFAULT exposes the TRALICS label as a plain
 * string.
 */
package eu.quavaza.enhancement.match.zbl.model.factory.xml;

public enum EncodingType {
    TRALICS("tralics-v.2.14.4"),
    TEX("tex");

    private final String type;
    public static final String DEFAULT = TRALICS.getType();

    EncodingType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
