/*
 * Turns TeX sources stored under "content/auxiliary" into XML with Tralics and stores the XML back
 * under that same part name as text/xml. Each source is written to a temporary .tex file,
 * converted, read back from the .xml file beside it, sanitized, and kept only when isGarbage does
 * not reject it. All kept results go into one new part added to the message. An exception from any
 * single source stops the loop and propagates out of process.
 */
package eu.quavaza.enhancement.pdf2mml.node;

import eu.quavaza.enhancement.pdf.FullTextProcessingAbstractNode;
import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.processing.node.util.DescribedStorageContent;
import eu.quavaza.service.process.StoredContentPart;
import eu.quavaza.tex.Tralics;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;

/**
 * Converter from Tex source file into XML (encoding to UTF-8)
 * @see eu.quavaza.tex.Tralics
 *
 */
public class Tex2XmlNode extends FullTextProcessingAbstractNode {

	private static final Logger log = LoggerFactory.getLogger(Tex2XmlNode.class);

	private Tralics tralics;
	
	
	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext ctx) throws Exception {
		
		String docId = message.getId();
		
		List<DescribedStorageContent<byte[]>> texDatas = getProcessableParts(message, "content/auxiliary");
		
		if (texDatas == null) {
			return message;
		}
		
		StoredContentPart.StoredContentPartBuilder scpbAux = new StoredContentPart.StoredContentPartBuilder(docId, "content/auxiliary", "text/xml");
		scpbAux.enableAutoResolveFileNames();
		
		// i numbers the sources from 0 so that log lines and temporary file names tell them apart.
		int i = 0;
		for (DescribedStorageContent<byte[]> texData: texDatas) {
		
			runInternal(message, texData, scpbAux, i);
			i+=1;
		}
		
		StoredContentPart scpAux = scpbAux.build();
		if (scpAux != null) {
			message.addContentPart(scpAux);
		}
		
		return message;
		
	}

	protected void runInternal(EnhancerProcessMessage message, DescribedStorageContent<byte[]> texData, StoredContentPart.StoredContentPartBuilder scpbAux, int i) throws Exception {
		String docId = message.getId();
		log.info("Using tralics to convert tex to xml for doc with id: {}#{}", docId, i);
		// Example: the prefix "maxtract-doc1#0-" may give "maxtract-doc1#0-123.tex"; stripping the
		// trailing ".tex" leaves the base "maxtract-doc1#0-123", from which
		// "maxtract-doc1#0-123.xml" and "maxtract-doc1#0-123.log" in the same directory are
		// derived.
		File texFile = File.createTempFile("maxtract-" + docId + "#" + i + "-", ".tex");
		
		String filesBaseName = texFile.getName().replaceFirst("\\.tex$", "");
		File xmlFile = new File(texFile.getParentFile(), filesBaseName + ".xml");
		File logFile = new File(texFile.getParentFile(), filesBaseName + ".log");
		
		// All three files are deleted even when writing, converting, reading or classifying fails.
		try {
			FileUtils.writeByteArrayToFile(texFile, texData.getContent());
			
			tralics.run(texFile);
		
			// The output is read as UTF-8 from the derived path; if no file exists there, reading
			// throws and this source's conversion fails.
			String result = FileUtils.readFileToString(xmlFile, "UTF-8"); 
			result = sanitizeText(result);
			
			if (!isGarbage(result)) {
				scpbAux.addContent("", result.getBytes("UTF-8"), texData.getSpecificUses());
			} else {
				log.debug("XML transformed from TeX for doc with id: {}#{} was considered as garbage.", docId, i);
			}
		} finally {
			FileUtils.deleteQuietly(texFile);
			FileUtils.deleteQuietly(xmlFile);
			FileUtils.deleteQuietly(logFile);
		}
		

	}
	


	
	public void setTralics(Tralics tralics) {
		this.tralics = tralics;
	}

}
