/*
 * Writes the NLM text of each message to a file in a two-level folder under the JVM temp
 * directory. The numeric fourth colon-separated field of the message id names both the file and
 * its bucket folder.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.QuavazaServiceException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.io.FileUtils;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.ICollectionWriterNode;

public class EnhancedNLMToFileWriterNode implements ICollectionWriterNode<EnhancerProcessMessage> {

    @Override
    public void store(Collection<EnhancerProcessMessage> data, ProcessContext ctx) throws QuavazaServiceException, IOException {
        for (EnhancerProcessMessage message: data) {
            String nlm = message.getMessageNLM();
            String id = message.getId();
            // An id with fewer than four colon-separated fields throws
            // ArrayIndexOutOfBoundsException, and a non-numeric fourth field makes the next line
            // throw NumberFormatException.
            String numId = id.split(":")[3];
            // Bucketing by remainder spreads files over folders; for example, id field "2050"
            // gives 2050 % 1024 = 2, so the path ends in NLMs/2/2050.xml.
            int numIdMod = Integer.parseInt(numId) % 1024;
            File nlmAsFile = new File(System.getProperty("java.io.tmpdir") + File.separator + 
                      "NLMs" + File.separator + numIdMod + File.separator + numId + ".xml");
            // Commons IO creates missing parent folders and overwrites an existing file.
            FileUtils.writeStringToFile(nlmAsFile, nlm, "UTF-8");
        }
    }

}
