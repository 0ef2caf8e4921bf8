/* Stand-in for the framework's DocMetadata (pl.edu.sybeto.yadda.tools.metadata.model): the metadata of a parsed
 * document. The name of the type enum is a placeholder (the project never names it). */
package pl.edu.sybeto.yadda.tools.metadata.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a parsed document: type, authors, title, source, volume, pages, publisher.
 */
public class DocMetadata {

	/**
	 * Kinds of documents.
	 */
	public enum DocType {
		ARTICLE, BOOK, INPROCEEDINGS, PHDTHESIS, OTHER
	}

	private DocType type;

	private final List<DocAuthor> authors = new ArrayList<DocAuthor>();

	private String title;

	private String journal;

	private String volume;

	private String number;

	private String year;

	private String pageFrom;

	private String pageTo;

	private String publisher;

	private String city;

	public DocType getType() {
		return type;
	}

	public void setType(DocType type) {
		this.type = type;
	}

	public List<DocAuthor> getAuthors() {
		return authors;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the chapter title; the parser finds none, so always null.
	 */
	public String getChapter() {
		return null;
	}

	public String getJournal() {
		return journal;
	}

	public void setJournal(String journal) {
		this.journal = journal;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getPageFrom() {
		return pageFrom;
	}

	public void setPageFrom(String pageFrom) {
		this.pageFrom = pageFrom;
	}

	public String getPageTo() {
		return pageTo;
	}

	public void setPageTo(String pageTo) {
		this.pageTo = pageTo;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
