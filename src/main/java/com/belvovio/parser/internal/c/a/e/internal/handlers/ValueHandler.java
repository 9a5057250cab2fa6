/*
 * Wraps slot 0 as a WidthRecord and sets its width from one value decoded by IntReader.readInt
 * over the stream. It then stores the typed record back in slot 0 and reports success.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.IntReader;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.WidthRecord;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class ValueHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		WidthRecord length = new WidthRecord(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		length.setWidth(IntReader.readInt(reader));
		records[0]=length;
		return true;
	}
}
