/*
 * Rebuilds the record in slot zero as a rectangle record. The rectangle is read in compressed or
 * plain layout depending on the record's compressed flag, and a copy of what the reader returned
 * is stored.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.RecordFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.CompressedRectangleReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.RectangleReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ItemRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.RectangleRecord;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Reads a record that holds a rectangle.
 */
public class ImageFilterStage39 extends RecordFilter
{
	@Override
	public boolean apply(ItemRecord[] items, DataStream inputStream)
	{
		RectangleRecord item = new RectangleRecord(items[0]);
		BinaryReader reader = new BinaryReader(inputStream);
		// The flag comes from the record carried over from slot zero, so nothing is read from the
		// stream before the rectangle itself.
		if (item.isCompressed())
		{
			item.setRectangle(CompressedRectangleReader.read(reader).copy());
		}
		else
		{
			item.setRectangle(RectangleReader.read(reader).copy());
		}
		items[0] = item;
		return true;
	}
}
