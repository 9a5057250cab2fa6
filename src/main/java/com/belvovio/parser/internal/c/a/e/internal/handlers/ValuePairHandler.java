/*
 * Reads a TextRecord from slot 0 in stream order: a rectangle for left, a rectangle for top, then
 * an int length. Both rectangles use RectangleReader's form and are stored as copies, so the reads
 * must stay in this order.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.RectangleReader;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.c.a.e.internal.model.TextRecord;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class ValuePairHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		TextRecord text = new TextRecord(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		text.setLeft(RectangleReader.readRectangle(reader).copy());
		text.setTop(RectangleReader.readRectangle(reader).copy());
		text.setLength(reader.readInt());
		records[0]=text;
		return true;
	}
}
