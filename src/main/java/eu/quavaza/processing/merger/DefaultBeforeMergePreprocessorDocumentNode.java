/*
 * Pass-through processing node: process returns the same Document object it receives, unchanged,
 * without reading the context.
 */
package eu.quavaza.processing.merger;

import org.w3c.dom.Document;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class DefaultBeforeMergePreprocessorDocumentNode implements IProcessingNode<Document, Document>{
	
	@Override
	public Document process(Document data, ProcessContext ctx) throws Exception {
		return data;
	}

}
