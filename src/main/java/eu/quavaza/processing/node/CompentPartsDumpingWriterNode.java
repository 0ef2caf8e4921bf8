/*
 * Writes one stored content part of each message to the local file system. For each message it
 * opens the configured part as streams from storage, copies only the first stream to a file and
 * closes all of them. Files are spread over subfolders by the numeric id modulo 1024.
 */
package eu.quavaza.processing.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.storage.QuavazaStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.ICollectionWriterNode;

public class CompentPartsDumpingWriterNode implements ICollectionWriterNode<EnhancerProcessMessage> {
	
private static final Logger log = LoggerFactory.getLogger(CompentPartsDumpingWriterNode.class);
	
	QuavazaStorage storage;
	
	
	private String partToDump;
	
	private String destinationFolder;
	
	private String fileExtension;
	
	
	public void setStorage(QuavazaStorage storage) {
		this.storage = storage;
	}
	
	public void setPartToDump(String partToDump) {
		this.partToDump = partToDump;
	}
	
	public void setDestinationFolder(String destinationFolder) {
		this.destinationFolder = destinationFolder;
	}
	
	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}
	
	@Override
	public void store(Collection<EnhancerProcessMessage> data, ProcessContext ctx) throws QuavazaServiceException, IOException {
		
		for(EnhancerProcessMessage message : data) {
			
			String id  = message.getId();
			// The id must have at least four colon-separated segments with an integer in the
			// fourth, or split and parseInt throw. For example, ids ending in 5000 give numId 5000
			// and folder 5000 % 1024 = 904.
			String[] idSplit = id.split(":");
			String numId = idSplit[3];
			int numIdMod = Integer.parseInt(numId)%1024;
			
			InputStream[] iss = storage.contentPartAsStream(id, partToDump);
			try {
				InputStream is = iss[0];
				File destination = new File(destinationFolder+File.separator+File.separator+numIdMod+File.separator+numId+"."+fileExtension);
				FileUtils.copyInputStreamToFile(is, destination);
			} finally {
				// Closing in finally runs even if the copy fails, so every stream opened from
				// storage is closed.
				for(int j=0;j<iss.length;j++)
					iss[j].close();
			}
			
			
		}
				
		
	}

}
