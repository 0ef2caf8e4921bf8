/*
 * Stand-in for the MetadataConverter service the host hands to MetadataConverterNode: converts the record's NLM
 * part into OAI Dublin Core, reading the NLM into an element of the Y model and writing it with the Y-to-DC writer
 * of MetadataTransformers.BTF, the writer NlmToDcNode uses.
 */
package eu.quavaza.service.process;

import eu.quavaza.util.nlm.NlmProcessorHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.dom4j.Document;
import org.dom4j.Node;

import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.general.MetadataTransformers;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;

/**
 * Converts the NLM part (src/quavaza/metadata/nlm) of a journal article into an OAI Dublin Core part
 * (enhanced/metadata/public-dc): title, authors, abstract, publication year and quavaza id.
 */
public class NlmToDcMetadataConverter implements MetadataConverter {

	private static final String META = "/article/front/article-meta/";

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
		Document nlm = NlmProcessorHelper.getDocument(input);
		YElement element = new YElement();
		String id = nlm.valueOf(META + "article-id[@pub-id-type='quavaza-id']");
		if (StringUtils.isNotBlank(id)) {
			element.setId(id);
		}
		element.addName(new YName("main", new YRichText(nlm.valueOf(META + "title-group/article-title"))));
		for (Object name : nlm.selectNodes(META + "contrib-group/contrib[@contrib-type='author']/name")) {
			YContributor author = new YContributor("author");
			author.addName(new YName("surname", new YRichText(((Node) name).valueOf("surname"))));
			author.addName(new YName("forenames", new YRichText(((Node) name).valueOf("given-names"))));
			element.addContributor(author);
		}
		String abstractText = nlm.valueOf("normalize-space(" + META + "abstract)");
		if (StringUtils.isNotEmpty(abstractText)) {
			element.addDescription(new YDescription("abstract", new YRichText(abstractText)));
		}
		String year = nlm.valueOf("normalize-space(" + META + "pub-date/year)");
		if (StringUtils.isNotEmpty(year)) {
			element.addDate(new YDate("published", NumberUtils.toInt(year), year));
		}
		List<YExportable> elements = new ArrayList<YExportable>();
		elements.add(element);
		return MetadataTransformers.BTF.getWriter(BwmetaTransformerConstants.Y,
				BwmetaTransformerConstants.OAI_DUBLIN_CORE_2_0).write(elements);
	}
}
