/*
 * JAXB binding for a volume element whose text content fills value through field access. setvalue
 * is the only accessor, so the value can be set for marshalling but not read back.
 */
package eu.quavaza.enhancement.match.zbl.model.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Element &lt;volume&gt; with simple text content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "volume")
public class Volume {

	// @XmlValue maps the element's text content to this field.
	@XmlValue
	protected String value;

	public void setvalue(String value) {
		this.value = value;
	}
}
