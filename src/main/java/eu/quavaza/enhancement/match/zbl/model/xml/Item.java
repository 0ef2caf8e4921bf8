package eu.quavaza.enhancement.match.zbl.model.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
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
 *       &lt;sequence>
 *         &lt;element ref="{}title"/>
 *         &lt;element ref="{}authors"/>
 *         &lt;element ref="{}source"/>
 *         &lt;element ref="{}classification" minOccurs="0"/>
 *         &lt;element ref="{}keywords" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}links" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}language"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}id use="required""/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "title", "authors", "source", "classification", "keywords", "links", "language" })
@XmlRootElement(name = "item")
public class Item {

	// The id attribute is required and normalized: tabs and newlines become spaces, while leading
	// and trailing spaces are kept.
	@XmlAttribute(name = "id", required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String id;
	// Title, authors, source and language are required, while classification, keywords and links
	// are optional.
	@XmlElement(required = true)
	protected Title title;
	@XmlElement(required = true)
	protected Authors authors;
	@XmlElement(required = true)
	protected Source source;
	// Stays null when the element is absent; unlike the list fields below, there is no lazy
	// default.
	protected Classification classification;
	// Repeated keywords and links elements each become one list entry, kept in document order.
	protected List<Keywords> keywords;
	protected List<Links> links;
	// The language is stored as plain text, with no code-list check.
	@XmlElement(required = true)
	protected String language;

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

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
	 * Gets the value of the authors property.
	 * 
	 * @return possible object is {@link Authors }
	 * 
	 */
	public Authors getAuthors() {
		return authors;
	}

	/**
	 * Sets the value of the authors property.
	 * 
	 * @param value
	 *            allowed object is {@link Authors }
	 * 
	 */
	public void setAuthors(Authors value) {
		this.authors = value;
	}

	/**
	 * Gets the value of the source property.
	 * 
	 * @return possible object is {@link Source }
	 * 
	 */
	public Source getSource() {
		return source;
	}

	/**
	 * Sets the value of the source property.
	 * 
	 * @param value
	 *            allowed object is {@link Source }
	 * 
	 */
	public void setSource(Source value) {
		this.source = value;
	}

	/**
	 * Gets the value of the classification property.
	 * 
	 * @return possible object is {@link Classification }
	 * 
	 */
	public Classification getClassification() {
		return classification;
	}

	/**
	 * Sets the value of the classification property.
	 * 
	 * @param value
	 *            allowed object is {@link Classification }
	 * 
	 */
	public void setClassification(Classification value) {
		this.classification = value;
	}

	/**
	 * Gets the value of the keywords property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the keywords property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getKeywords().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Keywords }
	 * 
	 * 
	 */
	public List<Keywords> getKeywords() {
		// Lazily creates the list, so the getter never returns null and an item without keywords
		// gives an empty list.
		if (keywords == null) {
			keywords = new ArrayList<Keywords>();
		}
		return this.keywords;
	}

	/**
	 * Gets the value of the links property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the links property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getLinks().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Links }
	 * 
	 * 
	 */
	public List<Links> getLinks() {
		// Same lazy creation as keywords; the returned list is the live field, so changes to it
		// are marshalled.
		if (links == null) {
			links = new ArrayList<Links>();
		}
		return this.links;
	}

	/**
	 * Gets the value of the language property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Sets the value of the language property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLanguage(String value) {
		this.language = value;
	}

}
