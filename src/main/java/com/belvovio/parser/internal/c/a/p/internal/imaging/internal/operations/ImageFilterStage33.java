/*
 * Rebuilds the record in slot zero as a data record whose payload is read from the stream as raw
 * bytes, then puts it back in that slot.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.RecordFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.DataRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ItemRecord;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Reads the record's data as raw bytes.
 */
public class ImageFilterStage33 extends RecordFilter
{
	@Override
	public boolean apply(ItemRecord[] items, DataStream inputStream)
	{
		DataRecord item = new DataRecord(items[0]);
		// The byte count is the data size carried over from the record in slot zero, so the
		// payload length follows that record and not any value in the stream.
		item.setData((new BinaryReader(inputStream)).readBytes(item.getDataSize()));
		items[0] = item;
		return true;
	}
}
