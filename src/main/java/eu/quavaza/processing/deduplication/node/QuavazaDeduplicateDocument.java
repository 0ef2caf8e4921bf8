package eu.quavaza.processing.deduplication.node;

import eu.quavaza.service.deduplication.model.DuplicateDocument;
import eu.quavaza.service.deduplication.model.Identifier;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class QuavazaDeduplicateDocument implements DuplicateDocument {
	private String orginalTitle;
	
	private String firstPage;
	
	private String lastPage;
		
	private Date publicationDate;
	
	private List<Identifier> identifiers;
	
	private List<String> authorFullNames=new ArrayList<String>();
	
	public void addIdentifier(Identifier id){
		if(identifiers==null){
			identifiers = new ArrayList<Identifier>();
		}
		identifiers.add(id);
	}
	
	public void addAuthorFullName(String authorFullName){
		if(authorFullNames==null){
			authorFullNames= new ArrayList<String>();
		}
		authorFullNames.add(authorFullName);
	}

	public String getOrginalTitle() {
		return orginalTitle;
	}

	public void setOrginalTitle(String orginalTitle) {
		this.orginalTitle = orginalTitle;
	}

	public void setPublicationDate(Date publicationDate) {
		this.publicationDate = publicationDate;
	}

	public void setIdentifiers(List<Identifier> identifiers) {
		this.identifiers = identifiers;
	}

	public void setAuthorFullNames(List<String> authorFullNames) {
		this.authorFullNames = authorFullNames;
	}

	public String getOriginalTitle() {
		return orginalTitle;
	}

	@Override
	public Date getPublicationDate() {
		return publicationDate;
	}

	public List<Identifier> getIdentifiers() {
		// The capacity allows for one excluded identifier. Identifiers whose scheme ends with
		// "quavaza-id" are left out of the returned list.
		List<Identifier> result=new ArrayList<Identifier>(Math.max(0, identifiers.size()-1));
		for(Identifier identifier:identifiers){
			if(!StringUtils.endsWith(identifier.getType().getScheme(), "quavaza-id")){
				result.add(identifier);
			}
		}
		return result;
	}

	public List<String> getAuthorFullNames() {
		return authorFullNames;
	}

	public void setPublicationDate(String text) {
	    String yearString = text;
	    // "2005-03-12" is cut to "2005" and becomes 31 December 2005. Text that does not start
	    // with a year throws NumberFormatException.
	    yearString = StringUtils.substringBefore(yearString, "-");
            int year = Integer.parseInt(yearString);
		// Date's year argument counts from 1900; day 0 of January of the next year is December 31st
		this.publicationDate = new Date(year - 1900 + 1, 0, 0);
		
	}

	@Override
	public String getQuavazaId() {
		// The first identifier whose scheme ends with "quavaza-id" wins; if there is none, a
		// RuntimeException is thrown.
		for(Identifier identifier:identifiers){
			if(StringUtils.endsWith(identifier.getType().getScheme(), "quavaza-id")){
				return identifier.getValue();
			}
		}
		throw new RuntimeException("Quavaza identifier not found");	
	}

	public void setFirstPage(String firstPage) {
		this.firstPage = firstPage;
	}

	public void setLastPage(String lastPage) {
		this.lastPage = lastPage;
	}

	public String getFirstPage() {
		return firstPage;
	}

	public String getLastPage() {
		return lastPage;
	}

	@Override
	public String toString() {
		// This calls getQuavazaId, so it throws when no quavaza-id identifier is present.
		return "QuavazaDuplicateDocument="+getQuavazaId()+" pages:"+getFirstPage()+"-"+getLastPage();
	}

}
