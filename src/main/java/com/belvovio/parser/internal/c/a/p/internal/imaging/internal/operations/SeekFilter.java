/*
 * Handles a record by moving the stream past its data without building a new record. Slot zero
 * keeps the original item.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.RecordFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ItemRecord;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Skips the record's data in the stream.
 */
public final class SeekFilter extends RecordFilter
{
	@Override
	public boolean apply(ItemRecord[] items, DataStream inputStream)
	{
		// The distance moved is the data size held by the record in slot zero.
		inputStream.seek(items[0].getDataSize(), 1);
		return true;
	}
}
