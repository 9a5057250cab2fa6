/*
 * Packs selected root entries of a compound file into one encrypted "encryption" stream, and
 * unpacks such a stream back into root entries. The writer puts each chosen entry's encrypted
 * bytes after an 8-byte header. It then adds an encrypted directory and finally overwrites the
 * header with the encrypted directory offset and length. The reader follows the same layout in
 * reverse. Both sides share the directory record format (offset, length, index, name length,
 * stream flag, 4 reserved bytes, UTF-16 name, 2-byte terminator) and the per-entry cipher index.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.chart.layout.common.io.StreamHelper;
import com.belvovio.parser.internal.office.chart.layout.runtime.system.ByteConverter2;
import com.belvovio.parser.internal.office.chart.layout.runtime.system.collections.ListHelper;
import com.belvovio.parser.internal.office.chart.layout.runtime.system.io.BiffStream;
import com.belvovio.parser.internal.office.chart.layout.runtime.system.io.RecordStream;

import java.util.ArrayList;

class EncryptionInfoWriter {
	/**
	 * Reads the header from the stream's current position, so the stream must be positioned at the
	 * start of the encryption data. The header and directory are decrypted with index 0.
	 */
	static void readStorageEntries(RecordStream bs, OleStorage compoundFile, StreamCipher cipher) throws Exception {
		// Header: offset and length of the encrypted entry directory.
		byte[] temp = new byte[8];
		bs.read(temp, 0, 8);
		temp = cipher.crypt(temp, 0L);
		int offset = ByteConverter2.toInt32(temp, 0);
		int count = ByteConverter2.toInt32(temp, 4);
		long streamLength = bs.getLength();
		// The directory must lie wholly inside the stream, and it needs at least 4 bytes for its
		// own entry count.
		checkRange(offset, count, streamLength);
		if (count < 4) {
			throw new Exception("Invalid encrypted storage directory.");
		}
		temp = new byte[count];
		bs.seek(offset, 0);
		bs.read(temp, 0, temp.length);
		temp = cipher.crypt(temp, 0L);
		StorageEntry[] entries = null;
		int pos = 0;
		count = ByteConverter2.toInt32(temp, pos);
		pos += 4;
		// Each record takes at least 18 bytes (4+4+2+1+1+4 plus the 2-byte terminator), so 40
		// bytes after the count allow at most 2 records.
		if (count < 0 || count > (temp.length - pos) / 18) {
			throw new Exception("Invalid encrypted storage directory.");
		}
		entries = new StorageEntry[count];
		for (int i = 0; i < entries.length; i++) {
			checkRange(pos, 18, temp.length);
			StorageEntry entry = new StorageEntry();
			entry.offset = ByteConverter2.toInt32(temp, pos);
			entry.length = ByteConverter2.toInt32(temp, pos + 4);
			pos += 8;
			entry.index = ByteConverter2.toInt16(temp, pos);
			pos += 2;
			int len = temp[pos] & 0xFF;
			pos++;
			entry.isStream = (temp[pos] & 0xFF & 1) != 0;
			pos++;
			pos += 4;
			// The name is len UTF-16 characters, followed by a 2-byte terminator that is skipped.
			checkRange(pos, len * 2 + 2, temp.length);
			entry.name = Encoding.getUnicode().getString(temp, pos, len * 2);
			pos += len * 2 + 2;
			entries[i] = entry;
		}
		if (entries == null)
			return;
		for (int i = 0; i < entries.length; i++) {
			StorageEntry entry = entries[i];
			checkRange(entry.offset, entry.length, streamLength);
			bs.seek(entry.offset, 0);
			byte[] buf = new byte[entry.length];
			bs.read(buf, 0, buf.length);
			// Each entry is decrypted with its own index, matching the index used by
			// appendStorageEntry when it was encrypted.
			buf = cipher.crypt(buf, entry.index);
			if (entry.isStream) {
				compoundFile.getRoot().addStream(entry.name, new BiffStream(buf));
				continue;
			}
			// A storage entry is first parsed as a nested compound file. If that parse throws, the
			// exception is swallowed and the raw bytes are added as a stream instead.
			OleStorage subcf = null;
			try {
				subcf = new OleStorage(new BiffStream(buf));
			} catch (Exception exception) {
			}
			if (subcf != null) {
				compoundFile.getRoot().addEntry(entry.name, subcf.getRoot());
				continue;
			}
			compoundFile.getRoot().addEntry(entry.name, new BiffStream(buf));
		}
	}

	/**
	 * Only the entry named "XML" and 11-character names starting with MBD or LNK are packed. These
	 * entries and the summary information are then removed from the root and replaced by the
	 * single "encryption" stream.
	 */
	static void writeEncryptionInfo(OleStorage compoundFile, StreamCipher cipher) throws Exception {
		BiffStream ds = new BiffStream();
		byte[] temp = new byte[8];
		// Eight zero bytes reserve room for the header, which is filled in last once the directory
		// offset and length are known.
		ds.write(temp, 0, 8);
		ArrayList<StorageEntry> entries = new ArrayList<StorageEntry>();
		for (String name : (Iterable<String>) compoundFile.getRoot().getNames()) {
			if ("XML".equals(name)) {
				appendStorageEntry(ds, compoundFile, name, entries, cipher);
				continue;
			}
			if (name.length() == 11 && (name.startsWith("MBD") || name.startsWith("LNK"))) {
				appendStorageEntry(ds, compoundFile, name, entries, cipher);
			}
		}
		// If no entry qualifies, the storage is left unchanged and no encryption stream is added.
		if (entries.size() == 0)
			return;
		// The summary information is packed only when at least one other entry was chosen.
		appendStorageEntry(ds, compoundFile, "\005SummaryInformation", entries, cipher);
		// The directory starts right after the last entry's data.
		int offset = (int) ds.getPosition();
		BiffStream s = new BiffStream();
		s.write(ByteConverter2.getBytes(entries.size()), 0, 4);
		for (StorageEntry entry : entries) {
			compoundFile.getRoot().removeEntry(entry.name);
			s.write(ByteConverter2.getBytes(entry.offset), 0, 4);
			s.write(ByteConverter2.getBytes(entry.length), 0, 4);
			s.write(ByteConverter2.getBytes(entry.index), 0, 2);
			// The name length is stored in a single byte, and the reader masks it back with 0xFF.
			s.writeByte((byte) entry.name.length());
			s.writeByte((byte) (entry.isStream ? 1 : 0));
			// temp is still all zeros here, so it supplies the 4 reserved bytes and the 2-byte
			// name terminator.
			s.write(temp, 0, 4);
			s.write(Encoding.getUnicode().getBytes(entry.name), 0, entry.name.length() * 2);
			s.write(temp, 0, 2);
		}
		// The recorded length is that of the plaintext directory, taken before it is encrypted.
		int length = (int) s.getLength();
		byte[] directory = cipher.crypt(s.toArray(), 0L);
		ds.write(directory, 0, directory.length);
		System.arraycopy(ByteConverter2.getBytes(offset), 0, temp, 0, 4);
		System.arraycopy(ByteConverter2.getBytes(length), 0, temp, 4, 4);
		byte[] header = cipher.crypt(temp, 0L);
		// The stream is rewound after the header is rewritten, so later readers of "encryption"
		// start at offset 0.
		ds.seek(0L, 0);
		ds.write(header, 0, 8);
		ds.seek(0L, 0);
		compoundFile.getRoot().addStream("encryption", ds);
	}

	private static void checkRange(long offset, long length, long limit) throws Exception {
		if (offset < 0 || length < 0 || offset + length > limit) {
			throw new Exception("Invalid encrypted storage directory.");
		}
	}

	/**
	 * The index is the list size after the add, so it is 1-based; the first packed entry gets 1,
	 * which keeps index 0 free for the header and directory. A storage is saved into a new
	 * in-memory compound file and packed as non-stream data.
	 */
	private static void appendStorageEntry(BiffStream ds, OleStorage compoundFile, String name, ArrayList<StorageEntry> entries, StreamCipher cipher) throws Exception {
		StorageEntry entry = new StorageEntry();
		ListHelper.add(entries, entry);
		entry.name = name;
		entry.index = entries.size();
		entry.offset = (int) ds.getPosition();
		Object obj = compoundFile.getRoot().getEntry(name);
		BiffStream bs = null;
		if (obj instanceof StorageSource) {
			bs = new BiffStream();
			OleStorage subcf = new OleStorage((StorageSource) obj);
			subcf.save(bs);
			bs.seek(0L, 0);
			entry.isStream = false;
		} else {
			bs = (BiffStream) obj;
			entry.isStream = true;
		}
		byte[] buf = StreamHelper.readAllBytes(bs, false);
		buf = cipher.crypt(buf, (long) entry.index);
		entry.length = buf.length;
		ds.write(buf, 0, buf.length);
	}
}
