package eu.quavaza.enhancement.match.zbl.model.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice maxOccurs="unbounded">
 *         &lt;element ref="{}item" maxOccurs="unbounded"/>
 *         &lt;element ref="{}error" maxOccurs="unbounded"/>
 *       &lt;/choice>
 *       &lt;attribute name="schema-version" type="{http://www.w3.org/2001/XMLSchema}normalizedString" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "itemOrError" })
@XmlRootElement(name = "ZBMath-result")
public class ZBMathResult {

	// A missing attribute leaves this field null, and the getter then reports the default.
	@XmlAttribute(name = "schema-version")
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String schemaVersion;
	// Item and error elements share one mixed list in document order, so callers must test each
	// entry's type. A result can hold items and errors at once.
	@XmlElements({ @XmlElement(name = "item", required = true, type = Item.class),
			@XmlElement(name = "error", required = true, type = Error.class) })
	protected List<Object> itemOrError;

	/**
	 * Gets the value of the schemaVersion property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSchemaVersion() {
		// Returns "1.3" when the attribute is absent, but marshalling writes no attribute while
		// the field is null.
		if (schemaVersion == null) {
			return "1.3";
		} else {
			return schemaVersion;
		}
	}

	/**
	 * Sets the value of the schemaVersion property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSchemaVersion(String value) {
		this.schemaVersion = value;
	}

	/**
	 * Gets the value of the itemOrError property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the itemOrError property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getItemOrError().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Item }
	 * {@link Error }
	 * 
	 * 
	 */
	public List<Object> getItemOrError() {
		// Lazily creates the list so the getter never returns null, even for an empty result.
		if (itemOrError == null) {
			itemOrError = new ArrayList<Object>();
		}
		return this.itemOrError;
	}

}
