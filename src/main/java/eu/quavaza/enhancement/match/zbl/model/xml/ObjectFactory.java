package eu.quavaza.enhancement.match.zbl.model.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes of this package.
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Issn }
	 * 
	 */
	public Issn createIssn() {
		// JAXB finds the bound classes of this package through this registry, so a class with no
		// create method here may not be known to a context built from the package. Issn, Link,
		// Issue, Error, Links and Volume are created here as well.
		return new Issn();
	}

	/**
	 * Create an instance of {@link Link }
	 * 
	 */
	public Link createLink() {
		return new Link();
	}

	/**
	 * Create an instance of {@link Issue }
	 * 
	 */
	public Issue createIssue() {
		return new Issue();
	}

	/**
	 * Create an instance of {@link Publisher }
	 * 
	 */
	public Publisher createPublisher() {
		return new Publisher();
	}

	/**
	 * Create an instance of {@link Encoding }
	 * 
	 */
	public Encoding createEncoding() {
		return new Encoding();
	}

	/**
	 * Create an instance of {@link Author }
	 * 
	 */
	public Author createAuthor() {
		return new Author();
	}

	/**
	 * Create an instance of {@link Name }
	 * 
	 */
	public Name createName() {
		return new Name();
	}

	/**
	 * Create an instance of {@link Authors }
	 * 
	 */
	public Authors createAuthors() {
		return new Authors();
	}

	/**
	 * Create an instance of {@link Title }
	 * 
	 */
	public Title createTitle() {
		return new Title();
	}

	/**
	 * Create an instance of {@link Msc }
	 * 
	 */
	public Msc createMsc() {
		return new Msc();
	}

	/**
	 * Create an instance of {@link ZBMathResult }
	 * 
	 */
	public ZBMathResult createZBMathResult() {
		// The root element is ZBMath-result, bound to ZBMathResult. That class is distinct from
		// the json package's ZbmathResult, which differs only in case.
		return new ZBMathResult();
	}

	/**
	 * Create an instance of {@link Item }
	 * 
	 */
	public Item createItem() {
		return new Item();
	}

	/**
	 * Create an instance of {@link Error }
	 * 
	 */
	public Error createError() {
		// This Error is the package's own bound class, not java.lang.Error, because a same-package
		// type shadows the java.lang import.
		return new Error();
	}

	/**
	 * Create an instance of {@link Citation }
	 * 
	 */
	public Citation createCitation() {
		return new Citation();
	}

	/**
	 * Create an instance of {@link Keywords }
	 * 
	 */
	public Keywords createKeywords() {
		return new Keywords();
	}

	/**
	 * Create an instance of {@link Keyword }
	 * 
	 */
	public Keyword createKeyword() {
		return new Keyword();
	}

	/**
	 * Create an instance of {@link Links }
	 * 
	 */
	public Links createLinks() {
		return new Links();
	}

	/**
	 * Create an instance of {@link Source }
	 * 
	 */
	public Source createSource() {
		return new Source();
	}

	/**
	 * Create an instance of {@link Serial }
	 * 
	 */
	public Serial createSerial() {
		return new Serial();
	}

	/**
	 * Create an instance of {@link Book }
	 * 
	 */
	public Book createBook() {
		return new Book();
	}

	/**
	 * Create an instance of {@link Classification }
	 * 
	 */
	public Classification createClassification() {
		return new Classification();
	}

	/**
	 * Create an instance of {@link Volume }
	 * 
	 */
	public Volume createVolume() {
		return new Volume();
	}

}
