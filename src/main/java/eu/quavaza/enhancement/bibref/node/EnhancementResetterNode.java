/*
 * Processing node that, unless the preserve-enhancements auxiliary parameter reads as true,
 * replaces the message's enhanced NLM with the source record's base NLM, dropping earlier
 * enhancements.
 */
package eu.quavaza.enhancement.bibref.node;

import eu.quavaza.processing.message.EnhancerProcessMessage;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.node.IProcessingNode;

public class EnhancementResetterNode implements IProcessingNode<EnhancerProcessMessage, EnhancerProcessMessage> {
	
	public static final String AUX_PRESERVE_ENHANCEMENTS = "preserve-enhancements";

	@Override
	public EnhancerProcessMessage process(EnhancerProcessMessage message, ProcessContext processContext)
			throws Exception {
		
		Object param = processContext.getAuxParam(AUX_PRESERVE_ENHANCEMENTS);
		
		// Boolean.valueOf accepts only "true" in any case, so "TRUE" keeps enhancements while
		// "yes" or "1" resets them.
		if ((param != null) && (Boolean.valueOf(param.toString())) ){
			return message;
		}
		
		String baseNLM = message.getSourceRecord().getBaseNLM();
		
		message.setEnhancedNLM(baseNLM);
		
		return message;
	}

}
