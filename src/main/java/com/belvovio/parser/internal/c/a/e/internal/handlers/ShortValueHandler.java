/*
 * Wraps slot 0 as a BufferRecord and reads exactly getSize() bytes into its buffer. The size comes
 * from the wrapped record before anything is read, so a size of 12 consumes 12 bytes.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.BufferRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class ShortValueHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		BufferRecord buffer = new BufferRecord(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		buffer.setBuffer(reader.readBytes(buffer.getSize()));
		records[0]=buffer;
		return true;
	}
}
