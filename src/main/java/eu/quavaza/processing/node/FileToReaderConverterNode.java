/*
 * Opens an XML file as a Reader whose character encoding XmlStreamReader detects from the BOM or
 * XML prolog.
 */
package eu.quavaza.processing.node;

import java.io.File;
import java.io.Reader;

import org.apache.commons.io.input.XmlStreamReader;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class FileToReaderConverterNode implements IProcessingNode<File,Reader>{

    @Override
    public Reader process(File input, ProcessContext ctx) throws Exception {
        // The caller owns the returned reader and must close it.
        return new XmlStreamReader(input);
    }

}
