/*
 * Reads a run of records from a DataStream into an array, registering each kept record with the
 * owning Metafile as it goes. For each record it reads the header, looks up a handler by type,
 * lets the handler read the body, and then uses the header's size to land exactly on the next
 * record.
 */
package com.belvovio.parser.internal.c.a.s.internal.readers;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.imaging.io.DataStream;
import com.belvovio.parser.internal.c.a.s.internal.model.Metafile;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord;

public class RecordStreamReader {
	private final Metafile owner;
	private final DataStream stream;

	public RecordStreamReader(Metafile owner, DataStream stream) {
		this.owner = owner;
		this.stream = stream;
	}

	public final EmfRecord[] readRecords(long size) {
		// size is an unsigned 32-bit value; less than 12 bytes cannot hold a record header
		if ((size & 0xffffffffL) < 12)
			return new EmfRecord[0];
		List<EmfRecord> records = new List<EmfRecord>();
		int recordIndex = 0;
		// The body always runs at least once, because the size check above has already passed.
		do {
			EmfRecord emfRecord = new EmfRecord(owner);
			long recordPosition = stream.getPosition();
			emfRecord.setOffset(stream.getPosition());
			RecordHandler.readRecordHeader(emfRecord, stream);
			RecordHandler recordHandler = RecordTypeRegistry.getHandler(emfRecord.getRecordType());
			EmfRecord[] recordRef = new EmfRecord[] { emfRecord };
			boolean record = recordHandler.readRecord(recordRef, stream);
			emfRecord = recordRef[0];
			if (record) {
				owner.getObjects().addItem(emfRecord);
				records.addItem(emfRecord);
			}
			// Bytes consumed include the header, because recordPosition was taken before the
			// header was read. For example, a 28-byte record whose header and body reads total 20
			// bytes leaves a diff of 8 to skip.
			int bytesRead = (int) (stream.getPosition() - recordPosition);
			int diff = emfRecord.getSize() - bytesRead;
			if (diff > 0) {
				// skip the unread rest of the record
				stream.seek(diff, 1);
			} else if (diff < 0) {
				throw new WriterException("Readed more bytes than the record size.");
			}

			recordIndex++;
			// Remaining size shrinks by each record's declared size. For example, 40 minus 28
			// leaves 12, which allows one more record; subtracting a further 12 leaves 0 and ends
			// the loop.
			size = (size & 0xffffffffL) - (emfRecord.getSize() & 0xffffffffL) & 0xffffffffL;
		} while ((size & 0xffffffffL) >= 12);

		return records.toArray(new EmfRecord[0]);
	}
}
