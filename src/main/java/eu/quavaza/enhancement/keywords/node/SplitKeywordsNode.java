/*
 * Parses the message NLM into a DOM, runs it through a SplitKeywords transformation and stores the
 * serialized result as the enhanced NLM.
 */
package eu.quavaza.enhancement.keywords.node;

import eu.quavaza.common.XmlUtils;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.transform.task.transformation.SplitKeywords;

import org.w3c.dom.Document;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class SplitKeywordsNode implements
        IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {

    private SplitKeywords splitter;

    public SplitKeywordsNode() {
        splitter = new SplitKeywords();
    }

    @Override
    public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext ctx)
            throws Exception {
        String nlm = message.getMessageNLM();
        Document d = XmlUtils.xmlToDocument(nlm);
        // Uses only the first item of the returned list, which must be a Document; an empty list
        // or an item of another type makes the call throw.
        String convertedNlm = XmlUtils.documentToXml((Document) splitter.go(d).get(0));        
        message.setEnhancedNLM(convertedNlm);
        return message;
    }

}
