package eu.quavaza.enhancement.match.zbl.model.xml;

import java.util.ArrayList;
import java.util.List;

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
 *         &lt;element ref="{}short-title"/>
 *         &lt;element ref="{}volume" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}issue" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}pages"/>
 *         &lt;element ref="{}issn" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "title", "shortTitle", "volume", "issue", "pages", "issn" })
@XmlRootElement(name = "serial")
public class Serial {

	// In schema order, title and short-title are required, then volume and issue repeat, then
	// pages is required, then issn repeats.
	@XmlElement(required = true)
	protected Title title;
	// The Java name differs from the XML element name, so the explicit name binding is needed;
	// without it the element would be looked up as shortTitle.
	@XmlElement(name = "short-title", required = true)
	protected String shortTitle;
	// The volume, issue and issn lists may be empty, and each gets lazy creation in its getter.
	protected List<Volume> volume;
	protected List<Issue> issue;
	// Pages is stored as free text, so page ranges are not parsed.
	@XmlElement(required = true)
	protected String pages;
	protected List<Issn> issn;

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
	 * Gets the value of the shortTitle property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getShortTitle() {
		return shortTitle;
	}

	/**
	 * Sets the value of the shortTitle property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setShortTitle(String value) {
		this.shortTitle = value;
	}

	/**
	 * Gets the value of the volume property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the volume property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getVolume().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Volume }
	 * 
	 * 
	 */
	public List<Volume> getVolume() {
		// Lazily creates the list so the getter never returns null.
		if (volume == null) {
			volume = new ArrayList<Volume>();
		}
		return this.volume;
	}

	/**
	 * Gets the value of the issue property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the issue property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getIssue().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Issue }
	 * 
	 * 
	 */
	public List<Issue> getIssue() {
		// Lazily creates the list so the getter never returns null.
		if (issue == null) {
			issue = new ArrayList<Issue>();
		}
		return this.issue;
	}

	/**
	 * Gets the value of the pages property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPages() {
		return pages;
	}

	/**
	 * Sets the value of the pages property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPages(String value) {
		this.pages = value;
	}

	/**
	 * Gets the value of the issn property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the issn property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getIssn().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Issn }
	 * 
	 * 
	 */
	public List<Issn> getIssn() {
		// Lazily creates the list so the getter never returns null.
		if (issn == null) {
			issn = new ArrayList<Issn>();
		}
		return this.issn;
	}

}
