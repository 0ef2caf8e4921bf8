/*
 * JAXB binding for a links element that holds its link children as a list, filled by field access
 * in document order.
 */
package eu.quavaza.enhancement.match.zbl.model.xml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element &lt;links&gt; holding &lt;link&gt; elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "link" })
@XmlRootElement(name = "links")
public class Links {

	// required marks the element as required in the schema. The field is filled by JAXB and is not
	// reachable through any method of this class.
	@XmlElement(required = true)
	protected List<Link> link;
}
