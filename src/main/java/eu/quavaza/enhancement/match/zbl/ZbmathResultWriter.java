/*
 * Turns a ZBMathResult object tree into XML text with JAXB, writing either to a caller's Writer or
 * to a String it returns. One JAXBContext for ZBMathResult is built when the class loads and
 * shared by all instances. Each thread lazily gets its own Marshaller, set to indented output,
 * because a JAXB Marshaller must not be used by several threads at once. Marshalling errors are
 * rethrown as MetadataMatcherException.
 */
package eu.quavaza.enhancement.match.zbl;

import eu.quavaza.common.QuavazaThreadLocal;
import eu.quavaza.enhancement.match.MetadataMatcherException;
import eu.quavaza.enhancement.match.zbl.model.xml.ZBMathResult;

import java.io.StringWriter;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZbmathResultWriter {
    private static final Logger log = LoggerFactory.getLogger(ZbmathResultWriter.class);
    /**
     * A failure here is logged and then thrown during class initialization, so the class cannot be
     * used at all.
     */
    private static final JAXBContext jaxbContext = initJaxbContext();

    private final QuavazaThreadLocal<Marshaller> marshaller = new QuavazaThreadLocal<Marshaller>() {
        @Override
        protected Marshaller createInitialValue() throws JAXBException {
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            return marshaller;
        }
    };

    public String write(ZBMathResult zbmathResult) throws MetadataMatcherException {
        StringWriter writer = new StringWriter();
        write(zbmathResult, writer);
        return writer.toString();
    }

    public void write(ZBMathResult zbmathResult, Writer writer) throws MetadataMatcherException {
        try {
            this.marshaller.get().marshal(zbmathResult, writer);
        } catch (JAXBException e) {
            throw new MetadataMatcherException("Error during marshal operation", e);
        }
    }

    private static JAXBContext initJaxbContext() {
        try {
            return JAXBContext.newInstance(ZBMathResult.class);
        } catch (JAXBException e) {
            log.error("JAXB initialization failed", e);
            throw new RuntimeException("JAXB initialization failed", e);
        }
    }
}
