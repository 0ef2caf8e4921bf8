/*
 * JAXB binding for a link element whose text content fills value. Field access lets JAXB set the
 * field during unmarshalling even though the class has no accessors.
 */
package eu.quavaza.enhancement.match.zbl.model.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Element &lt;link&gt; with simple text content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "link")
public class Link {

	@XmlValue
	protected String value;
}
