/*
 * Rebuilds the record in slot zero as a closed curve record by reading a float tension, then a
 * 32-bit point count, then the points. The count is checked against the record's data size before
 * any point is read. The layout is picked from the flags, with relative taking precedence over
 * compressed.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters.RecordFilter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.CompressedPointReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.FloatPointReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.RelativePointReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ClosedCurveRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.ItemRecord;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Reads a record that holds a tension, a point count and the points.
 */
public class ImageFilterStage36 extends RecordFilter
{
	@Override
	public boolean apply(ItemRecord[] items, DataStream inputStream)
	{
		ClosedCurveRecord item = new ClosedCurveRecord(items[0]);
		BinaryReader reader = new BinaryReader(inputStream);
		item.setTension(reader.readSingle());
		// The tension float comes before the count in the stream, so the count must be the second
		// value read.
		item.setPointCount(checkPointCount(reader.readInt32(), item.getDataSize()));
		if (item.isRelative())
		{
			item.setPoints(ArrayHelper2.toArray((Object) RelativePointReader.read(item.getPointCount(), reader)));
		}
		else if (item.isCompressed())
		{
			item.setPoints(ArrayHelper2.toArray((Object) CompressedPointReader.read(item.getPointCount(), reader)));
		}
		else
		{
			item.setPoints(ArrayHelper2.toArray((Object) FloatPointReader.read(item.getPointCount(), reader)));
		}
		items[0] = item;
		return true;
	}

	/**
	 * Throws IllegalStateException for a count below zero or above the data size. With a data size
	 * of 24, counts 0 through 24 pass and 25 throws.
	 */
	private static int checkPointCount(int count, long dataSize)
	{
		if (count < 0 || count > dataSize)
		{
			throw new IllegalStateException("Point count is out of range: " + count);
		}
		return count;
	}
}
