/*
 * Supplies Latex2PdfNode's configuration from two injected maps, both of which must be set before
 * any lookup. The keys of the input-to-output map are the supported input part names. Each name is
 * looked up in that map for the output part and in the second map for the MIME type, so a name
 * missing from the MIME map yields null.
 */
package eu.quavaza.enhancement.pdf;

import java.util.Map;
import java.util.Set;

public class MapBasedLatex2PdfConfig implements Latex2PdfConfig {

	private Map<String, String>inputOutputMap;
	private Map<String, String>inputToMimeMap;


	@Override
	public Set<String> supportedInputPartNames() {
		return inputOutputMap.keySet();
	}

	@Override
	public String resolveOutputPart(String inputPart) {
		return inputOutputMap.get(inputPart);
	}

	@Override
	public String resolveMimeType(String inputPart) {
		return inputToMimeMap.get(inputPart);
	}

	public void setInputOutputMap(Map<String, String> inputOutputMap) {
		this.inputOutputMap = inputOutputMap;
	}

	public void setInputToMimeMap(Map<String, String> inputToMimeMap) {
		this.inputToMimeMap = inputToMimeMap;
	}


}
