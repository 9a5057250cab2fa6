/*
 * Calls seek on the stream with the record's size and the second argument 1. It leaves slot 0
 * untouched and reports success.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public final class SeekHandler extends RecordReader
{

	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		stream.seek(records[0].getSize(), 1);
		return true;
	}

}
