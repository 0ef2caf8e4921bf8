package eu.quavaza.enhancement.match.zbl.model.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *       &lt;sequence>
 *         &lt;element ref="{}citation"/>
 *         &lt;choice maxOccurs="unbounded">
 *           &lt;element ref="{}serial"/>
 *           &lt;element ref="{}book"/>
 *         &lt;/choice>
 *         &lt;element ref="{}publisher" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}year"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "citation", "serialOrBook", "publisher", "year" })
@XmlRootElement(name = "source")
public class Source {

	// The citation is required and comes first, then one or more serial or book entries, then
	// optional publishers, then a required year.
	@XmlElement(required = true)
	protected Citation citation;
	// Serial and book elements share one list in document order, so each entry must be checked
	// with instanceof Serial or Book before casting.
	@XmlElements({ @XmlElement(name = "serial", type = Serial.class), @XmlElement(name = "book", type = Book.class) })
	protected List<Object> serialOrBook;
	protected List<Publisher> publisher;
	// The year stays a string, so non-numeric values survive unmarshalling.
	@XmlElement(required = true)
	protected String year;

	/**
	 * Gets the value of the citation property.
	 * 
	 * @return possible object is {@link Citation }
	 * 
	 */
	public Citation getCitation() {
		return citation;
	}

	/**
	 * Sets the value of the citation property.
	 * 
	 * @param value
	 *            allowed object is {@link Citation }
	 * 
	 */
	public void setCitation(Citation value) {
		this.citation = value;
	}

	/**
	 * Gets the value of the serialOrBook property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the serialOrBook property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSerialOrBook().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Serial }
	 * {@link Book }
	 * 
	 * 
	 */
	public List<Object> getSerialOrBook() {
		// Lazily creates the list, so a source with neither serial nor book gives an empty list
		// instead of null.
		if (serialOrBook == null) {
			serialOrBook = new ArrayList<Object>();
		}
		return this.serialOrBook;
	}

	/**
	 * Gets the value of the publisher property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the publisher property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPublisher().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Publisher }
	 * 
	 * 
	 */
	public List<Publisher> getPublisher() {
		// Lazily creates the list so the getter never returns null.
		if (publisher == null) {
			publisher = new ArrayList<Publisher>();
		}
		return this.publisher;
	}

	/**
	 * Gets the value of the year property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getYear() {
		return year;
	}

	/**
	 * Sets the value of the year property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setYear(String value) {
		this.year = value;
	}

}
