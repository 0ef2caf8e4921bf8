package eu.quavaza.enhancement.pdf2mml;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves the entities and DTDs referenced by XML from the TeX to XML conversion: mathml2.dtd is
 * read from the classpath, anything else is left to the parser.
 */
public class Pdf2MmlEntityResolver implements EntityResolver {

	private static final String MATHML_DTD = "mathml2.dtd";

	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		// Returning null lets the parser resolve the entity itself. The "/" keeps names like
		// "xmathml2.dtd" from matching.
		if (systemId == null || !systemId.endsWith("/" + MATHML_DTD) && !systemId.equals(MATHML_DTD)) {
			return null;
		}
		// The name has no leading slash, so the DTD is looked up in this class's package.
		InputSource source = new InputSource(Pdf2MmlEntityResolver.class.getResourceAsStream(MATHML_DTD));
		source.setSystemId(systemId);
		return source;
	}
}
