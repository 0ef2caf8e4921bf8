package eu.quavaza.enhancement.pdf2mml;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves the entities and DTDs referenced by XML from the TeX to XML conversion.
 */
public class Pdf2MmlEntityResolver implements EntityResolver {

	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		throw new UnsupportedOperationException("TODO: real logic");
	}
}
