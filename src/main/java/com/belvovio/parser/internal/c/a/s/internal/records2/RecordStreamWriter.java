/*
 * Writes each record as a header followed by data from its handler. It then skips ahead so the
 * record takes exactly getSize() bytes, header included, since recordStart is read before the
 * header is written.
 */
package com.belvovio.parser.internal.c.a.s.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.errors.WriterException;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

public class RecordStreamWriter {
	private final SeekableStream stream;

	public RecordStreamWriter(SeekableStream stream) {
		this.stream = stream;
	}

	public final void writeRecords(RecordBase[] records) {
		for (RecordBase record : records) {
			long recordStart = this.stream.getPosition();
			RecordHandler.writeHeader(record, this.stream);
			RecordHandlerRegistry.getHandler(record.getRecordType()).writeData(record,
					this.stream);
			// For example, size 20 with 16 bytes written gives delta 4 and a 4-byte skip. With 24
			// bytes written, delta is -4 and a WriterException is thrown.
			int writtenBytes = (int) (this.stream.getPosition() - recordStart);
			int delta = record.getSize() - writtenBytes;
			if (delta > 0) {
				// skip the unwritten rest of the declared record size
				this.stream.seek(delta, 1);
			} else if (delta < 0) {
				throw new WriterException(
						"Writed more bytes than the record size.");
			}
		}
	}
}
