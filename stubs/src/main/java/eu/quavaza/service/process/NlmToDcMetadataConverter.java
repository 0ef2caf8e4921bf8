/*
 * Stand-in for the MetadataConverter service the host hands to MetadataConverterNode: converts the record's NLM
 * part into OAI Dublin Core, reading the NLM into an element of the Y model and writing it with the Y-to-DC writer
 * of MetadataTransformers.BTF, the writer NlmToDcNode uses.
 */
package eu.quavaza.service.process;

import eu.quavaza.enhancement.match.MetadataMatcherUtils;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.general.MetadataTransformers;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;

/**
 * Converts the NLM part (src/quavaza/metadata/nlm) of an article into an OAI Dublin Core part
 * (enhanced/metadata/public-dc).
 */
public class NlmToDcMetadataConverter implements MetadataConverter {

	@Override
	public String getInputFormat() {
		return "src/quavaza/metadata/nlm";
	}

	@Override
	public String getOutputFormat() {
		return "enhanced/metadata/public-dc";
	}

	@Override
	public String convert(String input) throws Exception {
		List<YExportable> elements = new ArrayList<YExportable>();
		elements.add(MetadataMatcherUtils.getElement(input));
		return MetadataTransformers.BTF.getWriter(BwmetaTransformerConstants.Y,
				BwmetaTransformerConstants.OAI_DUBLIN_CORE_2_0).write(elements);
	}
}
