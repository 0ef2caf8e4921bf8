/*
 * Logs each received string at trace level, so it appears only when trace logging is enabled for
 * this class.
 */
package eu.quavaza.processing.node;

import eu.quavaza.service.QuavazaServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IWriterNode;

/**
 * 
 * Writes to log
 *
 */
public class StringWriterNode implements IWriterNode<String> {
	
	private static final Logger log = LoggerFactory.getLogger(StringWriterNode.class);

	@Override
	public void store(String data, ProcessContext ctx) throws QuavazaServiceException {
		log.trace(data);
	}

}
