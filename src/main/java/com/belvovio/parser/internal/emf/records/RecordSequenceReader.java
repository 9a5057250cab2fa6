/*
 * Reads records from a stream one after another until the remaining content is too small for
 * another header. For each record it reads the header through RecordReader and takes the reader
 * for the header's type from RecordReaderRegistry. That reader parses the body, and any bytes it
 * left unread are then skipped. Kept records go both into the returned array and into the shared
 * object table's entries.
 */
package com.belvovio.parser.internal.emf.records;

import com.belvovio.parser.internal.c.a.e.internal.diagnostics.Assert;
import com.belvovio.parser.internal.c.a.e.internal.objects.EmfPlusObjectTable;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.model.GradientRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.List;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

/// <summary>
/// Reads sequence of objects.
/// </summary>
public class RecordSequenceReader {
	private final EmfPlusObjectTable context;
	private final Stream stream;

	public RecordSequenceReader(EmfPlusObjectTable contex, Stream stream) {
		this.context = contex;
		this.stream = stream;
	}

	/**
	 * Reads records of Emf+ content.
	 * 
	 * @return Returns array of records.
	 */
	public final Record[] readRecords(int contentSize) {
		// A header takes 12 bytes, so content smaller than that holds no record; the do-while loop
		// below relies on this check to read at least one.
		if (contentSize < 12) return null;

		List<Record> result = new List<Record>();
		int readded = contentSize;

		int i = 0;
		Record previous = null;
		do {
            Record newRecord = new Record(this.context);
			long startPosition = stream.getPosition();

			RecordReader.readRecordHeader(newRecord, stream);
			RecordReader reader = RecordReaderRegistry.getReader(newRecord.getType());
            Record[] records = new Record[] { newRecord };
			// The reader may put a different Record into records[0], so the record is read back
			// from the array after the call.
			boolean isAdd = reader.readRecords(records, stream);
            newRecord = records[0];
			if (isAdd) {
				// Skip a gradient record that repeats the previous one.
				boolean duplicate = false;
				if (previous instanceof GradientRecord && newRecord instanceof GradientRecord) {
					GradientRecord prevGradient = (GradientRecord) previous;
					GradientRecord newGradient = (GradientRecord) newRecord;
					// The == operator compares references, so a gradient record is dropped only
					// when its colors are the very same object as the previous kept record's
					// colors.
					if (prevGradient.getColors() == newGradient.getColors())
						duplicate = true;
				}

				if (!duplicate) {
					context.getEntries().addItem(newRecord);
					result.addItem(newRecord);
                    previous = newRecord;
                }
			}

			int streamReaded = (int) (stream.getPosition() - (long) startPosition);
			// For example, a size of 20 with 16 bytes consumed leaves 4 bytes to skip, and no
			// warning is raised because that is not more than 4.
			int leftBytes = newRecord.getSize() - streamReaded;
			if (leftBytes > 0) {
				stream.seek(leftBytes, 1);
				Assert.warnIf(leftBytes > 4, StringHelper.format(
						StringHelper.concat(new String[] { ObjectHelper.getType(this).getName(), " Too much left bytes. LeftBytes = {0}, Emf+ type = {1}, StreamPosition = {2}, RecordIndex = {3}" }),
						new Object[] { leftBytes, newRecord.getType(), stream.getPosition(), i }));
			} else if (leftBytes < 0)
				throw new GenericException("Readed more bytes than the record size.");
			i++;
			// Every record's size is subtracted, even a dropped or unadded one. With contentSize
			// 40 and sizes 20 and 16, the remaining count goes 20 and then 4, and the loop stops.
			readded -= newRecord.getSize();
		} while (readded >= 12);

		return result.toArray(new Record[0]);
	}
}
