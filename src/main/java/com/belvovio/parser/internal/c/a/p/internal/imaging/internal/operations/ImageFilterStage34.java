/*
 * Rebuilds the record in slot zero as an arc record. It reads a start angle and a sweep angle as
 * floats, then a rectangle whose layout depends on the record's compressed flag. Either reader
 * fills a fresh rectangle source, and a copy of it is stored on the record before the record
 * replaces slot zero.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RectangleDSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.RecordFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.CompressedRectangleReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.RectangleReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ArcRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ItemRecord;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Reads a record that holds two angles and a rectangle.
 */
public class ImageFilterStage34 extends RecordFilter
{
	@Override
	public boolean apply(ItemRecord[] items, DataStream inputStream)
	{
		ArcRecord item = new ArcRecord(items[0]);
		BinaryReader reader = new BinaryReader(inputStream);
		item.setStartAngle(reader.readSingle());
		item.setSweepAngle(reader.readSingle());
		RectangleDSource rect = new RectangleDSource();
		// The flag belongs to the record, not the stream. It only picks which rectangle layout is
		// read after the two angles.
		if (item.isCompressed())
		{
			CompressedRectangleReader.read(reader).copyTo(rect);
		}
		else
		{
			RectangleReader.read(reader).copyTo(rect);
		}
		item.setRectangle(rect.copy());
		items[0] = item;
		return true;
	}
}
