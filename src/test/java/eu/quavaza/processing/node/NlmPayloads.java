package eu.quavaza.processing.node;

import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YExportable;
import pl.edu.sybeto.yadda.imports.transformers.NlmToYTransformer;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;

/**
 * Test input: the elements read from an NLM file of this package, as the payload array the host hands to the nodes.
 */
public final class NlmPayloads {

	private NlmPayloads() {
	}

	@SuppressWarnings("unchecked")
	public static EnrichedPayload<YElement>[] read(String file) throws IOException {
		// The name has no leading slash, so it is resolved against this class's package.
		List<YExportable> elements = new NlmToYTransformer().read(IOUtils.toString(NlmPayloads.class.getResourceAsStream(file), "UTF-8"));
		// Java cannot create a generic array, so a raw array is filled, hence the unchecked
		// warning.
		EnrichedPayload<YElement>[] payloads = new EnrichedPayload[elements.size()];
		for (int i = 0; i < payloads.length; i++) {
			// Any element read that is not a YElement fails here with a ClassCastException.
			YElement element = (YElement) elements.get(i);
			payloads[i] = new EnrichedPayload<YElement>(element.getId(), element, false);
		}
		return payloads;
	}
}
