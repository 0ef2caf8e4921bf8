/*
 * Carries collection statistics as plain mutable properties: generators fill each value through
 * its setter and readers get it back, with no computation or checks in between. Number fields
 * start at 0, and the provider set and both maps start at null until set. Each setter keeps the
 * reference it is given, not a copy, so later changes by the caller show through.
 */
package eu.quavaza.service.statistics;

import java.util.Set;
import java.util.SortedMap;

import pl.edu.sybeto.model.bwmeta.y.YLanguage;

/**
 * Statistics of the Quavaza collection, filled by the statistics generators.
 */
public class QuavazaStatistics {

	/**
	 * A set keeps each provider string once; adding an equal string again leaves it unchanged.
	 */
	private Set<String> providers;
	/**
	 * Setters accept any value, so nothing stops a negative count from being stored.
	 */
	private int totalJournals;
	private int totalBooksWithArticles;
	private int totalMultiBooks;
	private int totalVolumesFromMultiBooks;
	/**
	 * The three document totals are long; every other count is an int and cannot go past
	 * Integer.MAX_VALUE.
	 */
	private long totalDocuments;
	private long totalDocumentsWithFullText;
	private long totalDocumentsWithAccessibleFullText;
	private int totalArticles;
	private int totalBooks;
	private int totalArticlesFromBook;
	/**
	 * As a SortedMap it iterates in its key ordering, so readers walk languages in a fixed order.
	 */
	private SortedMap<YLanguage, Integer> totalDocumentsByLanguage;
	/**
	 * Counts keyed by year; under natural Integer ordering, iteration gives 1998 before 2003.
	 */
	private SortedMap<Integer, Integer> totalDocumentsByYear;
	private int activeUsers;

	public Set<String> getProviders() {
		return providers;
	}

	public void setProviders(Set<String> providers) {
		this.providers = providers;
	}

	public int getTotalJournals() {
		return totalJournals;
	}

	public void setTotalJournals(int totalJournals) {
		this.totalJournals = totalJournals;
	}

	public int getTotalBooksWithArticles() {
		return totalBooksWithArticles;
	}

	public void setTotalBooksWithArticles(int totalBooksWithArticles) {
		this.totalBooksWithArticles = totalBooksWithArticles;
	}

	public int getTotalMultiBooks() {
		return totalMultiBooks;
	}

	public void setTotalMultiBooks(int totalMultiBooks) {
		this.totalMultiBooks = totalMultiBooks;
	}

	public int getTotalVolumesFromMultiBooks() {
		return totalVolumesFromMultiBooks;
	}

	public void setTotalVolumesFromMultiBooks(int totalVolumesFromMultiBooks) {
		this.totalVolumesFromMultiBooks = totalVolumesFromMultiBooks;
	}

	public long getTotalDocuments() {
		return totalDocuments;
	}

	public void setTotalDocuments(long totalDocuments) {
		this.totalDocuments = totalDocuments;
	}

	public long getTotalDocumentsWithFullText() {
		return totalDocumentsWithFullText;
	}

	public void setTotalDocumentsWithFullText(long totalDocumentsWithFullText) {
		this.totalDocumentsWithFullText = totalDocumentsWithFullText;
	}

	public long getTotalDocumentsWithAccessibleFullText() {
		return totalDocumentsWithAccessibleFullText;
	}

	public void setTotalDocumentsWithAccessibleFullText(long totalDocumentsWithAccessibleFullText) {
		this.totalDocumentsWithAccessibleFullText = totalDocumentsWithAccessibleFullText;
	}

	public int getTotalArticles() {
		return totalArticles;
	}

	public void setTotalArticles(int totalArticles) {
		this.totalArticles = totalArticles;
	}

	public int getTotalBooks() {
		return totalBooks;
	}

	public void setTotalBooks(int totalBooks) {
		this.totalBooks = totalBooks;
	}

	public int getTotalArticlesFromBook() {
		return totalArticlesFromBook;
	}

	public void setTotalArticlesFromBook(int totalArticlesFromBook) {
		this.totalArticlesFromBook = totalArticlesFromBook;
	}

	/**
	 * Returns the stored map itself, so a reader that changes it changes these statistics.
	 */
	public SortedMap<YLanguage, Integer> getTotalDocumentsByLanguage() {
		return totalDocumentsByLanguage;
	}

	public void setTotalDocumentsByLanguage(SortedMap<YLanguage, Integer> totalDocumentsByLanguage) {
		this.totalDocumentsByLanguage = totalDocumentsByLanguage;
	}

	public SortedMap<Integer, Integer> getTotalDocumentsByYear() {
		return totalDocumentsByYear;
	}

	public void setTotalDocumentsByYear(SortedMap<Integer, Integer> totalDocumentsByYear) {
		this.totalDocumentsByYear = totalDocumentsByYear;
	}

	public int getActiveUsers() {
		return activeUsers;
	}

	public void setActiveUsers(int activeUsers) {
		this.activeUsers = activeUsers;
	}
}
