/*
 * Turns the generic record in slot zero of the array into a container record by reading a
 * destination rectangle, then a source rectangle, then a 32-bit index from the stream, in that
 * order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.RecordFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.RectangleReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ContainerRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ItemRecord;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Reads a record that holds two rectangles and an index.
 */
public class ChannelCopyFilter extends RecordFilter
{
	@Override
	public boolean apply(ItemRecord[] items, DataStream inputStream)
	{
		ContainerRecord item = new ContainerRecord(items[0]);
		BinaryReader reader = new BinaryReader(inputStream);
		// Destination comes before source in the stream, so swapping these two reads would
		// exchange the rectangles. A copy of each read result is what gets stored.
		item.setDestinationRectangle(RectangleReader.read(reader).copy());
		item.setSourceRectangle(RectangleReader.read(reader).copy());
		item.setIndex(reader.readInt32());
		items[0] = item;
		return true;
	}
}
