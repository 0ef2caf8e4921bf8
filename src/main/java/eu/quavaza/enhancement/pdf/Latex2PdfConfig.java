package eu.quavaza.enhancement.pdf;

import java.util.Set;

/**
 * Class for delivering configuration for Latex2PdfNode.
 *
 */
interface Latex2PdfConfig {
	
	/**
	 * Each name returned here must also resolve to an output part and a MIME type.
	 */
	Set<String> supportedInputPartNames();
	String resolveOutputPart(String inputPart);
	String resolveMimeType(String inputPart);
}
