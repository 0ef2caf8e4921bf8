/*
 * Builds a Dublin Core metadata part for a record from its NLM. The NLM is read into Y model
 * elements and the element at article or book level is chosen. The converter strips MathML and
 * tags from that element's names and descriptions, and a Y-to-OAI-DC writer turns it into XML. The
 * result is pretty-printed and attached to the message as a new metadata part, and public-dc is
 * added to the record's tags; the NLM string itself is not changed.
 */
package eu.quavaza.enhancement.dc;

import eu.quavaza.common.XmlFilterUtils;
import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.storage.ItemRecord;
import eu.quavaza.service.storage.MetadataPart;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.general.MetadataTransformers;
import pl.edu.sybeto.model.transformers.MetadataModel;
import pl.edu.sybeto.model.transformers.MetadataModelConverter;
import pl.edu.sybeto.model.transformers.MetadataWriter;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.model.transformers.bwmeta.y.BwmetaTransformerConstants;
import pl.edu.sybeto.yadda.imports.transformers.nlm.jats.EfficientNlmToYTransformer;
import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

/**
 * This class is responsible for enhancing record with DublinCore metadata record.
 * 
 *
 */
public class NlmToDcNode implements
        IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

    /**
     * Defaults to the inner filtering Converter; setConverter can swap it, and setting null makes
     * process write the chosen element unconverted.
     */
    private MetadataModelConverter<YExportable, YExportable> converter = new Converter();

    private EfficientNlmToYTransformer transformer = new EfficientNlmToYTransformer();

    @Override
    public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext ctx)
            throws Exception {
        String nlm = message.getMessageNLM();

        ItemRecord rec = message.getSourceRecord();
        Set<String> tags = rec.getTags();
        // Adds public-dc to the tag set the source record returns; as this is a Set, a tag already
        // present is not duplicated.
        tags.add("public-dc");
        // Every entry is cast to YElement below, so any other YExportable from the reader throws
        // ClassCastException.
        List<YExportable> elements = transformer.read(nlm, new Object[] {});
        // Stays an empty YElement if no element matches one of the three levels, and that empty
        // element is then written.
        YElement el2process = new YElement();
        for (YExportable el : elements) {
            YElement yEl = (YElement) el;
            // Each branch checks that the hierarchy structure exists before reading its current
            // level; when several elements match, the last one in the list wins, so for a list of
            // a book followed by one of its articles the article is chosen.
            if (yEl.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal") != null
                && yEl.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal").getCurrent()
                        .getLevel().equals("bwmeta1.level.hierarchy_Journal_Article")) {

                el2process = yEl;
            } else if (yEl.getStructure("bwmeta1.hierarchy-class.hierarchy_Mbook_Article") != null
                       && yEl.getStructure("bwmeta1.hierarchy-class.hierarchy_Mbook_Article")
                               .getCurrent().getLevel()
                               .equals("bwmeta1.level.hierarchy_Mbook_Article_Article")) {
                el2process = yEl;
            } else if (yEl.getStructure("bwmeta1.hierarchy-class.hierarchy_Mbook_Book") != null
                       && yEl.getStructure("bwmeta1.hierarchy-class.hierarchy_Mbook_Book")
                               .getCurrent().getLevel()
                               .equals("bwmeta1.level.hierarchy_Mbook_Book_Book")) {
                el2process = yEl;
            }

        }

        // Writes from the Y model into the OAI Dublin Core format, both named by constants of the
        // bwmeta transformer.
        MetadataWriter<YExportable> writer =
                MetadataTransformers.BTF.getWriter(BwmetaTransformerConstants.Y,
                        BwmetaTransformerConstants.OAI_DUBLIN_CORE_2_0);

        List<YExportable> toWrite = new ArrayList<YExportable>();
        if (converter != null) {
            toWrite.add(converter.convert(el2process));
        } else {
            toWrite.add(el2process);
        }
        String dc = writer.write(toWrite, "richText");
        dc = XmlUtils.prettyFormat(dc);
        
        // Keyed by the record's id, with the part name enhanced/metadata/public-dc.
        message.addMetadataPart(new MetadataPart(rec.getId(), "enhanced/metadata/public-dc", dc));
        return message;
    }


    public void setConverter(MetadataModelConverter<YExportable, YExportable> converter) {
        this.converter = converter;
    }

    /**
     * Cleans rich text in place: a YElement has the text of its names and descriptions replaced,
     * any other YExportable passes through, and the same object is returned either way.
     */
    private class Converter implements MetadataModelConverter<YExportable, YExportable> {

        /**
         * Only convert is used by process; both model getters throw when called.
         */
        @Override
        public MetadataModel<YExportable> getSourceModel() {
            throw new RuntimeException("Not implemented yet");
        }

        @Override
        public MetadataModel<YExportable> getTargetModel() {
            throw new RuntimeException("Not implemented yet");
        }

        @Override
        public YExportable convert(YExportable source, Object... hints)
                throws TransformationException {
            if (source instanceof YElement) {
                YElement element = (YElement) source;

                for (YName name : element.getNames()) {
                    name.setText(filterMML(name.getRichText()));
                }

                for (YDescription description : element.getDescriptions()) {
                    description.setText(filterMML(description.getRichText()));
                }

            }

            return source;

        }

        /**
         * Each name and description gets a new YRichText built from the filtered string, so the
         * original rich-text structure is replaced. The plain text is escaped again, as the rich
         * text is read as markup.
         */
        private YRichText filterMML(YRichText text) {
            String filtered = XmlFilterUtils.removeMMLAndNoTags(text);
            return new YRichText(StringEscapeUtils.escapeXml(filtered));
        }

    }

}
