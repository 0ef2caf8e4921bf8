package eu.quavaza.enhancement.match.zbl.model.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 *         &lt;element ref="{}title"/>
 *         &lt;element ref="{}isbn"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "title", "isbn" })
@XmlRootElement(name = "book")
public class Book {

	// Both title and isbn are required by the schema and marshalled in the propOrder sequence,
	// title first then isbn.
	@XmlElement(required = true)
	protected Title title;
	// The isbn is kept as the raw element text with no format check, so any string, including an
	// empty one, is accepted.
	@XmlElement(required = true)
	protected String isbn;

	/**
	 * Gets the value of the title property.
	 * 
	 * @return possible object is {@link Title }
	 * 
	 */
	public Title getTitle() {
		return title;
	}

	/**
	 * Sets the value of the title property.
	 * 
	 * @param value
	 *            allowed object is {@link Title }
	 * 
	 */
	public void setTitle(Title value) {
		this.title = value;
	}

	/**
	 * Gets the value of the isbn property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIsbn() {
		return isbn;
	}

	/**
	 * Sets the value of the isbn property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIsbn(String value) {
		this.isbn = value;
	}

}
