/*
 * Builds relation-index documents for a multi-book, book and article chain from one batch of
 * payloads. process reads each non-deleted payload's current level in the multi-book-article
 * hierarchy into per-level fields. It then emits up to three PublicationDocument records, whose
 * hierarchy locations point upward by parent id. Each record is emitted only when the shared id
 * cache reports its id as new, and the id is added to the cache afterwards, so calls sharing one
 * cache emit an id at most once. agregateInfo contributes nothing.
 */
package eu.quavaza.processing.node;

import eu.quavaza.common.XmlFilterUtils;
import eu.quavaza.service.relation.QuavazaRelationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.synat.api.services.common.Sortable;
import pl.edu.sybeto.synat.api.services.index.relations.model.HierarchyLocation;
import pl.edu.sybeto.synat.api.services.index.relations.model.PublicationDocument;
import pl.edu.sybeto.synat.api.services.index.relations.model.RelationIndexDocument;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YStructure;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;

public class MBookArticleHierarchyHelper extends HierarchyToRSHelper {

    public MBookArticleHierarchyHelper(QuavazaRelationService rs, Set<String> mscCodes) {
       super(rs,mscCodes);
    }
   /**
    * Keeps no state between batches, so there is nothing to add at the end; each call returns a
    * new empty list.
    */
   @Override
   public List<RelationIndexDocument> agregateInfo() {
     return new ArrayList<RelationIndexDocument>();
   }

   @Override
   public List<RelationIndexDocument> process(EnrichedPayload<YElement>[] epArray, YElementToRelationServiceWriter.Cache idCache) {

       ArrayList<RelationIndexDocument> results = new ArrayList<RelationIndexDocument>(5);
       String mbookId = null;
       String bookId = null;
       String articleId = null;
       String mbookName=null;
       String bookName=null;
       String articleName=null;
       String mbookAuthors=null;
       String bookAuthors=null;
       String mbookYear=null;
       String bookYear=null;
       String articlePages=null;
       String articleAbstract=null;
       String articleAuthors=null;
       List<String> msc=new ArrayList<String>();
               
       for (EnrichedPayload<YElement> ep : epArray) {
           if(!ep.isDeleted()){
        	   YElement yEl = ep.getObject();
               YStructure struct = yEl.getStructure("bwmeta1.hierarchy-class.hierarchy_Mbook_Article");

               // Stops the whole scan, not just this payload: any payload after the first
               // non-deleted one without this hierarchy or its current entry is never read.
               if(struct==null || struct.getCurrent()==null){
                   break;
               }
               
               String level = struct.getCurrent().getLevel();
               String id = yEl.getId();
               String name = XmlFilterUtils.onlyTextAndMML(yEl.getOneName().getRichText());
               
               // When several payloads share a level, the later one overwrites the earlier values;
               // a level that matches none of the three branches is ignored.
               if(level.equals("bwmeta1.level.hierarchy_Mbook_Article_Mbook")) {
                   // multi-book
                   mbookId=id;      
                   mbookName=name;
                   mbookAuthors = getAuthors(yEl);
                   mbookYear = getDate(yEl);                   
               }
               else if(level.equals("bwmeta1.level.hierarchy_Mbook_Article_Book")) {
                   // book
                   bookId=id;
                   bookName=name;
                   bookAuthors = getAuthors(yEl);
                   bookYear = getDate(yEl);
               }
               else if(level.equals("bwmeta1.level.hierarchy_Mbook_Article_Article")) {
                   articleId=id;
                   articleName=name;
                   articleAbstract= getAbstract(yEl);
                   msc= getMSC(yEl);
                   articleAuthors=getAuthors(yEl);
                   // The article's position in the structure, after copeStringNull, becomes its
                   // page text and feeds the page sort key.
                   articlePages = copeStringNull(struct.getCurrent().getPosition());
               }
           }
       }

       // The multi-book is emitted on its own, even when no book or article was found in the
       // batch.
       if(mbookId != null && idCache.processingFirstTime(mbookId)) {
           PublicationDocument pd = new PublicationDocument(mbookId);
           pd.addAttribute("type", new Sortable("mbook", "mbook".toUpperCase()));
           pd.addAttribute("name", new Sortable(mbookName, prepareSortKey(mbookName)));
           pd.addAttribute("authors", new Sortable(mbookAuthors, mbookAuthors.toUpperCase()));
           pd.addAttribute("year", new Sortable(mbookYear, mbookYear.toUpperCase()));
           pd.addHierarchyLocation(new HierarchyLocation("MBookArticle", "mbook"));
           results.add(pd);
           idCache.add(mbookId);
           log.debug("New mbook [MBookArticleHierarchy] {}:{}", mbookId,mbookName);
       }
       
       // Book and article are emitted only together: with a book but no article, or an article but
       // no book, neither record is produced.
       if (bookId!=null && articleId!=null) {
           
           if (idCache.processingFirstTime(bookId)) {
               PublicationDocument pd = new PublicationDocument(bookId);
               pd.addAttribute("type", new Sortable("book", "book".toUpperCase()));
               pd.addAttribute("name", new Sortable(bookName, prepareSortKey(bookName)));
               pd.addAttribute("authors", new Sortable(bookAuthors, bookAuthors.toUpperCase()));
               pd.addAttribute("year", new Sortable(bookYear, bookYear.toUpperCase()));
               if (mbookId!=null) {
                   // Places the book under its multi-book when one was seen in this batch;
                   // otherwise the book becomes a top-level node of this hierarchy.
                   pd.addHierarchyLocation(new HierarchyLocation("MBookArticle", "book", mbookId));
               } else {
                   pd.addHierarchyLocation(new HierarchyLocation("MBookArticle", "book"));
               }
               results.add(pd);
               idCache.add(bookId);
               log.debug("New book [MBookArticleHierarchy] {}:{}", bookId,bookName);
           }
           
           if(idCache.processingFirstTime(articleId)){
               PublicationDocument pd = new PublicationDocument(articleId);
               pd.addAttribute("type", new Sortable("article", "article".toUpperCase()));
               pd.addAttribute("name", new Sortable(articleName, prepareSortKey(articleName)));
               pd.addAttribute("authors", new Sortable(articleAuthors, articleAuthors.toUpperCase()));
               pd.addAttribute("pages", new Sortable(articlePages, getPageSortKey(articlePages,articleName)));
               pd.addAttribute("abstract", new Sortable(articleAbstract, ""));
               // The article's source and year come from its book element, not from the article
               // element.
               pd.addAttribute("source", new Sortable(bookName, bookName.toUpperCase()));
               pd.addAttribute("year", new Sortable(bookYear, bookYear.toUpperCase()));
               // Codes are joined for display, so codes a and b give "a, b"; like the abstract,
               // this attribute gets an empty sort key.
               pd.addAttribute("msc", new Sortable(StringUtils.join(msc,", "),""));

               pd.addHierarchyLocation(new HierarchyLocation("MBookArticle", "article", bookId));
               // Each code adds one location for itself plus one for each id from makeAncestorsId,
               // so the article is also listed under those ancestor ids.
               for(String x: msc) {
                   pd.addHierarchyLocation(new HierarchyLocation("MSCArticle", "doc", x));  
                 
                   for (String ancestor : makeAncestorsId(x)) {
                	   pd.addHierarchyLocation(new HierarchyLocation("MSCArticle", "doc", ancestor));
                   }
 
               }
               
               results.add(pd);
               // Recorded only after the document is built, so a later call with the same cache
               // skips this article.
               idCache.add(articleId);
           }


       }
       
      return results;
    }
    
     
  }
