/*
 * Retypes the record in slot 0 as a LevelRecord built from it and reports success so the caller
 * keeps the wrapped record; nothing is read from the stream.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.LevelRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class BlockWrapHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		records[0] = new LevelRecord(records[0]);
		return true;
	}
}
