/*
 * Jackson binding bean for one zbMATH result, filled through its setters. Fields whose key is
 * missing from the JSON stay null, the lists included, so callers check before iterating. The
 * nested Book's fields are single words, so their keys match with or without a naming rule.
 */
package eu.quavaza.enhancement.match.zbl.model.json;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.List;

/**
 * One document found by zbMATH. The JSON keys are in snake case (zbl_id, msc_codes, short_title), as the zbMATH API
 * writes them.
 */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class ZbmathResult {

	/**
	 * Bound to the key zbl_id by the snake-case strategy.
	 */
	private String zblId;
	private String title;
	private List<String> authors;
	private String publisher;
	/**
	 * The year is held as text, not as a number.
	 */
	private String year;
	private List<String> keywords;
	/**
	 * Bound to msc_codes; the codes are stored as received, with no unifying here.
	 */
	private List<String> mscCodes;
	private String source;
	private String pages;
	private ZbmathJournal journal;
	/**
	 * Stays null when the JSON has no book key; journal behaves the same way.
	 */
	private Book book;

	public String getZblId() {
		return zblId;
	}

	public void setZblId(String zblId) {
		this.zblId = zblId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getAuthors() {
		return authors;
	}

	public void setAuthors(List<String> authors) {
		this.authors = authors;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	public List<String> getMscCodes() {
		return mscCodes;
	}

	public void setMscCodes(List<String> mscCodes) {
		this.mscCodes = mscCodes;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public ZbmathJournal getJournal() {
		return journal;
	}

	public void setJournal(ZbmathJournal journal) {
		this.journal = journal;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	/**
	 * Book of a zbMATH result.
	 */
	public static class Book {

		/**
		 * Single-word names, so the keys are title and isbn as written.
		 */
		private String title;
		private String isbn;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIsbn() {
			return isbn;
		}

		public void setIsbn(String isbn) {
			this.isbn = isbn;
		}
	}
}
