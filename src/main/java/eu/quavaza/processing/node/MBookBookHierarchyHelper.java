/*
 * Builds relation-index documents for a multi-book and book pair from one batch of payloads,
 * reading each non-deleted payload's current level in the multi-book-book hierarchy. It emits up
 * to two PublicationDocument records. Each is emitted only when the shared id cache reports its id
 * as new, and the id is added to the cache once emitted. Unlike the article hierarchy, the book
 * here carries the MSC codes and their hierarchy locations, and it is emitted even when no child
 * element is present.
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

public class MBookBookHierarchyHelper extends HierarchyToRSHelper {

    public MBookBookHierarchyHelper(QuavazaRelationService rs, Set<String> mscCodes) {
       super(rs,mscCodes);
    }
   @Override
   public List<RelationIndexDocument> agregateInfo() {
     return new ArrayList<RelationIndexDocument>();
   }

   @Override
   public List<RelationIndexDocument> process(EnrichedPayload<YElement>[] epArray, YElementToRelationServiceWriter.Cache idCache) {
      
       List<RelationIndexDocument> results = new ArrayList<RelationIndexDocument>();
       String mbookId = null;
       String bookId = null;
       String mbookName=null;
       String bookName=null;
       String mbookAuthors=null;
       String bookAuthors=null;
       String mbookYear=null;
       String bookYear=null;
       List<String> msc=new ArrayList<String>();
       
       for (EnrichedPayload<YElement> ep : epArray) {
           if(!ep.isDeleted()){

               YElement yEl = ep.getObject();
               YStructure struct = yEl.getStructure("bwmeta1.hierarchy-class.hierarchy_Mbook_Book");

               // Ends the scan at the first non-deleted payload without this hierarchy or its
               // current entry; later payloads are not read.
               if(struct==null || struct.getCurrent()==null){
                   break;
               }
               
               String level = struct.getCurrent().getLevel();
               String id = yEl.getId();
               String name = XmlFilterUtils.onlyTextAndMML(yEl.getOneName().getRichText());
               
               // Later payloads at the same level overwrite earlier values; other levels are
               // skipped.
               if(level.equals("bwmeta1.level.hierarchy_Mbook_Book_Mbook")) {
                   // multi-book
                   mbookId=id;      
                   mbookName=name;
                   mbookAuthors = getAuthors(yEl);
                   mbookYear = getDate(yEl);
               }
               else if(level.equals("bwmeta1.level.hierarchy_Mbook_Book_Book")) {
                   // book
                   bookId=id;
                   bookName=name;
                   // MSC codes come only from the book-level element and stay an empty list if no
                   // book was seen.
                   msc= getMSC(yEl);
                   bookAuthors = getAuthors(yEl);
                   bookYear = getDate(yEl);
               }
           }
       }

       // The multi-book is emitted independently of whether a book was found.
       if(mbookId != null && idCache.processingFirstTime(mbookId)) {
           PublicationDocument pd = new PublicationDocument(mbookId);
           pd.addAttribute("type", new Sortable("mbook", "mbook".toUpperCase()));
           pd.addAttribute("name", new Sortable(mbookName, prepareSortKey(mbookName)));
           pd.addAttribute("authors", new Sortable(mbookAuthors, mbookAuthors.toUpperCase()));
           pd.addAttribute("year", new Sortable(mbookYear, mbookYear.toUpperCase()));
           pd.addHierarchyLocation(new HierarchyLocation("MBookBook", "mbook"));
           results.add(pd);
           idCache.add(mbookId);
           log.debug("New mbook [MBookBookHierarchy] {}:{}", mbookId,mbookName);
       }
       
       if (bookId!=null && idCache.processingFirstTime(bookId)) {
           PublicationDocument pd = new PublicationDocument(bookId);
           pd.addAttribute("type", new Sortable("book", "book".toUpperCase()));
           pd.addAttribute("name", new Sortable(bookName, prepareSortKey(bookName)));
           pd.addAttribute("authors", new Sortable(bookAuthors, bookAuthors.toUpperCase()));
           pd.addAttribute("year", new Sortable(bookYear, bookYear.toUpperCase()));
           pd.addAttribute("msc", new Sortable(StringUtils.join(msc,", "),""));
           // With a known multi-book, the book records that name as its source and is placed under
           // it; otherwise the source is the literal [unknown] with key [UNKNOWN], and the book
           // sits at the top of the hierarchy.
           if (mbookId!=null) {
               pd.addAttribute("source", new Sortable(mbookName, mbookName.toUpperCase()));
               pd.addHierarchyLocation(new HierarchyLocation("MBookBook", "book", mbookId));
           } else {
               pd.addAttribute("source", new Sortable("[unknown]", "[unknown]".toUpperCase()));
               pd.addHierarchyLocation(new HierarchyLocation("MBookBook", "book"));
           }
           // Adds one location per code plus one per ancestor id from makeAncestorsId; for
           // example, codes a and b with one ancestor each give four MSC locations.
           for(String x: msc) {
               pd.addHierarchyLocation(new HierarchyLocation("MSCArticle", "doc",x));
              
             for (String ancestor : makeAncestorsId(x)) {
                 pd.addHierarchyLocation(new HierarchyLocation("MSCArticle", "doc", ancestor));
             }

           }
           
           results.add(pd);
           // Added only after the document is built, so later calls with the same cache skip this
           // book.
           idCache.add(bookId);
       }
       
      return results;
    }
  }
