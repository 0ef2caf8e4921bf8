/*
 * Stand-in for the host's storage service (QuavazaStorage and QuavazaStorageWriter): keeps item
 * records with their tags, metadata parts and content parts in memory; a batch takes effect on commit.
 */
package eu.quavaza.service.storage;

import eu.quavaza.service.QuavazaServiceException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * In-memory storage. Records are copied on the way in and out, so that a record changes in storage
 * only when it is saved.
 */
public class InMemoryQuavazaStorage implements QuavazaStorage, QuavazaStorageWriter {

	private final Map<String, ItemRecord> records = new LinkedHashMap<String, ItemRecord>();

	private final Map<String, byte[][]> contents = new LinkedHashMap<String, byte[][]>();

	@Override
	public synchronized ItemRecord fetchRecord(String id) throws QuavazaServiceException {
		return fetchRecord(id, (String[]) null);
	}

	@Override
	public synchronized ItemRecord fetchRecord(String id, String[] metadataPartIds) throws QuavazaServiceException {
		ItemRecord stored = records.get(id);
		if (stored == null) {
			throw new QuavazaServiceException("No record " + id);
		}
		return copy(stored, metadataPartIds);
	}

	@Override
	public synchronized ItemRecord fetchRecord(String id, MetadataPartTypes[] types) throws QuavazaServiceException {
		if (types == null) {
			return fetchRecord(id, (String[]) null);
		}
		String[] partIds = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			partIds[i] = types[i].getPartId();
		}
		return fetchRecord(id, partIds);
	}

	@Override
	public synchronized String fetchMetadataPart(String id, String partId) {
		ItemRecord stored = records.get(id);
		MetadataPart part = stored == null ? null : stored.getMetadataPart(partId);
		return part == null ? null : part.getContent();
	}

	@Override
	public synchronized ContentFileHandle[] contentPartAsFile(String id, String partId) throws QuavazaServiceException {
		byte[][] files = contents.get(key(id, partId));
		if (files == null) {
			return null;
		}
		ContentFileHandle[] handles = new ContentFileHandle[files.length];
		try {
			for (int i = 0; i < files.length; i++) {
				File file = File.createTempFile("storage", ".part");
				FileUtils.writeByteArrayToFile(file, files[i]);
				handles[i] = new TempFileHandle(file);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Unable to write part " + partId + " of " + id, e);
		}
		return handles;
	}

	@Override
	public synchronized InputStream[] contentPartAsStream(String id, String partId) {
		byte[][] files = contents.get(key(id, partId));
		if (files == null) {
			return null;
		}
		InputStream[] streams = new InputStream[files.length];
		for (int i = 0; i < files.length; i++) {
			streams[i] = new ByteArrayInputStream(files[i]);
		}
		return streams;
	}

	@Override
	public synchronized byte[][] fetchContentPart(String id, String partId) {
		return contents.get(key(id, partId));
	}

	@Override
	public synchronized ContentPartInfo fetchContentPartInfo(String id, String partId) {
		ItemRecord stored = records.get(id);
		if (stored != null) {
			for (ContentPartInfo info : stored.getContentInfo()) {
				if (info.getPartId().equals(partId)) {
					return info;
				}
			}
		}
		return null;
	}

	@Override
	public synchronized Iterator<ItemRecord> iterateRecords(String[] tags, String[] metadataPartIds) {
		List<ItemRecord> found = new ArrayList<ItemRecord>();
		for (ItemRecord stored : records.values()) {
			if (tags == null || stored.getTags().containsAll(Arrays.asList(tags))) {
				found.add(copy(stored, metadataPartIds));
			}
		}
		return found.iterator();
	}

	@Override
	public StorageBatch batch() {
		return new Batch();
	}

	@Override
	public synchronized void saveContentPart(ContentPartInfo info, byte[][] files) {
		contents.put(key(info.geteID(), info.getPartId()), files);
		ItemRecord stored = records.get(info.geteID());
		if (stored == null) {
			stored = new ItemRecord(info.geteID());
			records.put(stored.getId(), stored);
		}
		dropContentInfo(stored, info.getPartId());
		stored.getContentInfo().add(info);
	}

	/**
	 * Saves the record's tags and metadata parts, one part per part id (a later part replaces an earlier one);
	 * the content info stays what the storage holds.
	 */
	@Override
	public synchronized void saveRecord(ItemRecord record) {
		ItemRecord stored = records.get(record.getId());
		ItemRecord copy = copy(record, null);
		Map<String, MetadataPart> parts = new LinkedHashMap<String, MetadataPart>();
		for (MetadataPart part : copy.getMetadataParts()) {
			parts.put(part.getPartId(), part);
		}
		copy.setMetadata(new ArrayList<MetadataPart>(parts.values()));
		if (stored != null) {
			copy.setContentInfo(stored.getContentInfo());
		}
		records.put(record.getId(), copy);
	}

	private synchronized void saveMetaPart(String id, String partId, String content) throws QuavazaServiceException {
		ItemRecord stored = records.get(id);
		if (stored == null) {
			throw new QuavazaServiceException("No record " + id);
		}
		MetadataPart part = stored.getMetadataPart(partId);
		if (part == null) {
			stored.getMetadataParts().add(new MetadataPart(id, partId, content));
		} else {
			part.setContent(content);
		}
	}

	private synchronized void dropContentPart(String id, String partId) {
		contents.remove(key(id, partId));
		ItemRecord stored = records.get(id);
		if (stored != null) {
			dropContentInfo(stored, partId);
		}
	}

	private static void dropContentInfo(ItemRecord record, String partId) {
		for (Iterator<ContentPartInfo> it = record.getContentInfo().iterator(); it.hasNext();) {
			if (it.next().getPartId().equals(partId)) {
				it.remove();
			}
		}
	}

	private static String key(String id, String partId) {
		return id + "\n" + partId;
	}

	private static ItemRecord copy(ItemRecord record, String[] metadataPartIds) {
		ItemRecord copy = new ItemRecord(record.getId());
		copy.getTags().addAll(record.getTags());
		for (MetadataPart part : record.getMetadataParts()) {
			if (metadataPartIds == null || Arrays.asList(metadataPartIds).contains(part.getPartId())) {
				copy.getMetadataParts().add(new MetadataPart(part.geteID(), part.getPartId(), part.getContent()));
			}
		}
		copy.getContentInfo().addAll(record.getContentInfo());
		return copy;
	}

	/**
	 * Operations queued until commit.
	 */
	private class Batch implements StorageBatch {

		private final List<Operation> operations = new ArrayList<Operation>();

		@Override
		public void saveContentPart(ContentPartInfo info, byte[][] files) {
			operations.add(() -> InMemoryQuavazaStorage.this.saveContentPart(info, files));
		}

		@Override
		public void saveContentPart(String id, String partId, byte[] content, String mime) {
			ContentPartInfo info = new ContentPartInfo(id, partId, content.length, mime, new String[] { "" },
					new Date(), new String[][] { {} });
			saveContentPart(info, new byte[][] { content });
		}

		@Override
		public void saveMetaPart(String id, String partId, String content) {
			operations.add(() -> InMemoryQuavazaStorage.this.saveMetaPart(id, partId, content));
		}

		@Override
		public void saveRecord(ItemRecord record) {
			ItemRecord copy = copy(record, null);
			operations.add(() -> InMemoryQuavazaStorage.this.saveRecord(copy));
		}

		@Override
		public void saveRecord(ItemRecord record, String[] partsToDrop) {
			saveRecord(record);
			for (String partId : partsToDrop) {
				operations.add(() -> dropContentPart(record.getId(), partId));
			}
		}

		@Override
		public void commit() throws QuavazaServiceException {
			synchronized (InMemoryQuavazaStorage.this) {
				for (Operation op : operations) {
					op.run();
				}
				operations.clear();
			}
		}
	}

	private interface Operation {
		void run() throws QuavazaServiceException;
	}

	/**
	 * A handle to a temporary copy of one stored file.
	 */
	private static class TempFileHandle implements ContentFileHandle {

		private static final long serialVersionUID = 1L;

		private final File file;

		TempFileHandle(File file) {
			this.file = file;
		}

		@Override
		public File getFile() {
			return file;
		}

		@Override
		public boolean isValid() {
			return file.exists();
		}

		@Override
		public void release() {
			file.delete();
		}
	}
}
