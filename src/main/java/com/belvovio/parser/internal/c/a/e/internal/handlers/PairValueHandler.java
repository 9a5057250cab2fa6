/*
 * Wraps slot 0 as a RangeRecord and reads two ints from the stream into it, first and then last.
 * It replaces slot 0 so the caller sees the typed record, and it never reports failure.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.RangeRecord;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class PairValueHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		RangeRecord range = new RangeRecord(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		range.setFirst(reader.readInt());
		range.setLast(reader.readInt());
		records[0]=range;
		return true;
	}
}
