/*
 * Abstract base holding static generateId and addIdToNlm signatures; subclasses declare static
 * methods with the same signatures, and because static methods are hidden rather than overridden,
 * the class named at the call site decides which code runs.
 */
package eu.quavaza.util.nlm;

import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;

import org.apache.commons.lang.NotImplementedException;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.jaxen.JaxenException;
import org.jaxen.NamespaceContext;

public abstract class NlmIdProcessor {
	
	public static Identifier generateId(
			Document nlm,
			IdManagerFacade idManagerFacade) throws JaxenException, DocumentException, QuavazaServiceException {
		throw new NotImplementedException();
	}
	
	public static void addIdToNlm(
			Document nlm,
			DocumentFactory docFactory,
			NamespaceContext nsCtx,
			String nsURI,
			Identifier quavazaId) throws JaxenException{
		
	}

}
