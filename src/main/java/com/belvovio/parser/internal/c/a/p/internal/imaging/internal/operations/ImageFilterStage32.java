/*
 * Rebuilds the record in slot zero as a value record, reading its single value from the stream
 * with the value reader, and replaces slot zero with it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.RecordFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.ValueReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ItemRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ValueRecord;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Reads a record that holds a single value.
 */
public class ImageFilterStage32 extends RecordFilter
{
	@Override
	public boolean apply(ItemRecord[] items, DataStream inputStream)
	{
		ValueRecord item = new ValueRecord(items[0]);
		item.setValue(ValueReader.read(new BinaryReader(inputStream)));
		// The slot is the only output. The boolean result is true on every path that returns.
		items[0] = item;
		return true;
	}
}
