/*
 * Builds a Serial element for a journal-style source through chained calls and returns it from
 * build(). Volume, issue and ISSN calls each append a new wrapper element without checking the
 * value, so a null value still produces an element and repeated calls give several entries. Title,
 * short title and pages replace earlier values. build() returns the same instance each time, so
 * later calls still change a Serial already handed out.
 */
package eu.quavaza.enhancement.match.zbl.model.factory.xml;

import eu.quavaza.enhancement.match.zbl.model.xml.Issn;
import eu.quavaza.enhancement.match.zbl.model.xml.Issue;
import eu.quavaza.enhancement.match.zbl.model.xml.ObjectFactory;
import eu.quavaza.enhancement.match.zbl.model.xml.Serial;
import eu.quavaza.enhancement.match.zbl.model.xml.Volume;

class DefaultSerialBuilder implements ZbmathXmlFactory.SerialBuilder {
    private ObjectFactory factory;
    private EncodingFactory encodingFactory;
    private Serial serial;

    public DefaultSerialBuilder(ObjectFactory factory, EncodingFactory encodingFactory) {
        this.factory = factory;
        this.encodingFactory = encodingFactory;
        this.serial = factory.createSerial();
    }

    @Override
    public ZbmathXmlFactory.SerialBuilder withTitle(String title) {
        // Wraps the text as a new Title with one TRALICS encoding, replacing any earlier title;
        // null is wrapped too.
        serial.setTitle(TitleUtils.title(title, factory, encodingFactory));
        return this;
    }

    @Override
    public ZbmathXmlFactory.SerialBuilder withShortTitle(String shortTitle) {
        serial.setShortTitle(shortTitle);
        return this;
    }

    @Override
    public ZbmathXmlFactory.SerialBuilder withVolume(String volume) {
        Volume xmlVolume = factory.createVolume();
        xmlVolume.setvalue(volume);
        serial.getVolume().add(xmlVolume);
        return this;
    }

    @Override
    public ZbmathXmlFactory.SerialBuilder withIssue(String issue) {
        Issue xmlIssue = factory.createIssue();
        xmlIssue.setvalue(issue);
        serial.getIssue().add(xmlIssue);
        return this;
    }

    @Override
    public ZbmathXmlFactory.SerialBuilder withPages(String pages) {
        serial.setPages(pages);
        return this;
    }

    @Override
    public ZbmathXmlFactory.SerialBuilder withIssn(String issn) {
        Issn xmlIssn = factory.createIssn();
        xmlIssn.setvalue(issn);
        serial.getIssn().add(xmlIssn);
        return this;
    }

    @Override
    public Serial build() {
        return serial;
    }
}
