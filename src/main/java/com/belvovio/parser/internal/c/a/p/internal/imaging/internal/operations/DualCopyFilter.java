/*
 * Rebuilds the record in slot zero as a float pair record by reading two single-precision floats
 * from the stream, first then second, and writes the new record back into the same slot.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.RecordFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.FloatPairRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ItemRecord;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Reads a record that holds two float values.
 */
public class DualCopyFilter extends RecordFilter
{
	@Override
	public boolean apply(ItemRecord[] items, DataStream inputStream)
	{
		FloatPairRecord item = new FloatPairRecord(items[0]);
		BinaryReader reader = new BinaryReader(inputStream);
		item.setFirstValue(reader.readSingle());
		item.setSecondValue(reader.readSingle());
		// The caller receives the specialised record by this slot being replaced, since the method
		// itself only returns true.
		items[0] = item;
		return true;
	}
}
