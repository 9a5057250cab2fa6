/*
 * Reads an int count, then passes it to RecordReader to read that many records.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.ItemListRecord;
import com.belvovio.parser.internal.reader.RecordReader;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class FrameReader
{
	public static ItemListRecord readFrame(ContextReader reader)
	{
		ItemListRecord record = new ItemListRecord();

		record.setCount(reader.readInt());
		// The count must be set before this call because it is read back from the record.
		record.setItems(RecordReader.readRecords(record.getCount(), reader));

		return record;
	}
}
