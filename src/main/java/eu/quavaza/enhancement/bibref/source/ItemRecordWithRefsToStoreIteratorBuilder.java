/*
 * Turns the manager's modified source ids into a lazy stream of ItemRecords. build takes the id
 * iterator once, and each next call fetches the record for the following id from QuavazaStorage,
 * asking for the part types in metaToBeFetched. hasNext and remove act directly on the id
 * iterator, and the id extractor reads each record's own id.
 */
package eu.quavaza.enhancement.bibref.source;

import eu.quavaza.enhancement.bibref.BibReferenceBrowseRelationManager;
import eu.quavaza.service.QuavazaServiceException;
import eu.quavaza.service.storage.QuavazaStorage;
import eu.quavaza.service.storage.ItemRecord;

import java.util.Iterator;

import pl.edu.sybeto.yadda.process.ctx.ProcessContext;
import pl.edu.sybeto.yadda.process.iterator.IIdExtractor;
import pl.edu.sybeto.yadda.process.iterator.ISourceIterator;
import pl.edu.sybeto.yadda.process.iterator.ISourceIteratorBuilder;
import pl.edu.sybeto.yadda.service2.catalog.CountingIterator;

/**
 * Source iterator builder capable of generating source iterators for ItemRecords on basis
 * references identifiers which should be stored.
 *
 */
public class ItemRecordWithRefsToStoreIteratorBuilder 
        implements ISourceIteratorBuilder<ItemRecord> {

    private BibReferenceBrowseRelationManager bibReferenceRelationManager;
    
    private QuavazaStorage quavazaStorage;

    /**
     * Passed as given to fetchRecord; it stays null unless the setter is called.
     */
    private QuavazaStorage.MetadataPartTypes[] metaToBeFetched = null;
    
    public void setBibReferenceRelationManager(
            BibReferenceBrowseRelationManager bibReferenceRelationManager) {
        this.bibReferenceRelationManager = bibReferenceRelationManager;
    }

    
    public void setQuavazaStorage(QuavazaStorage quavazaStorage) {
        this.quavazaStorage = quavazaStorage;
    }

    
    public void setMetaToBeFetched(
            eu.quavaza.service.storage.QuavazaStorage.MetadataPartTypes[] metaToBeFetched) {
        this.metaToBeFetched = metaToBeFetched;
    }


    public ISourceIterator<ItemRecord> build(ProcessContext ctx) throws Exception {
        // The ids are obtained when build is called, not when iteration starts, and this one
        // iterator is shared by every method of the returned object.
        final Iterator<String> dirtyIdsIt = bibReferenceRelationManager.getModifiedSourceIds();
        ISourceIterator<ItemRecord> ret = new ISourceIterator<ItemRecord>() {
            
            @Override
            public void clean() {
                // empty

            }
            @Override
            public int getEstimatedSize() {
                // Only a CountingIterator can report a size; any other iterator type makes this
                // method throw rather than return an estimate.
                if (dirtyIdsIt instanceof CountingIterator) {
                    return ((CountingIterator) dirtyIdsIt).count();
                }
                else {
                    throw new UnsupportedOperationException("Getting estimated size is unsupported");
                }
            }
            @Override
            public boolean hasNext() {
                return dirtyIdsIt.hasNext();
            }
            @Override
            public ItemRecord next() {
                String recId = dirtyIdsIt.next();
                try {
                    return quavazaStorage.fetchRecord(recId, metaToBeFetched);
                } catch (QuavazaServiceException ex) {
                    // The checked storage exception is wrapped because Iterator.next cannot
                    // declare it; the id has already been consumed, so the failure belongs to that
                    // record.
                    throw new RuntimeException("Cannot retrieve record "+recId+" from storage!", ex);
                }
            }
            @Override
            public void remove() {
                dirtyIdsIt.remove();
            }
        };
        return ret;
    }

    public IIdExtractor<ItemRecord> getIdExtractor() {
        IIdExtractor<ItemRecord> ret = new IIdExtractor<ItemRecord>() {
            public String getId(ItemRecord record) {
                return record.getId();
            }
        }; 
        return ret;
    }

}
