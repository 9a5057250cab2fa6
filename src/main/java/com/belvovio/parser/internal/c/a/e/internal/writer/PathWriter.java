/*
 * Serializes a path payload in this order: header key, point count as a long, flags and extra
 * flags as ints, the point data, one byte per point record, and padding if present. Bits of the
 * flags choose the coordinate encoding and what the per-point byte holds.
 */
package com.belvovio.parser.internal.c.a.e.internal.writer;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.PointF2;
import com.belvovio.parser.internal.vendor.graphics.metafile.internal.io.BinaryDataWriter;
import com.belvovio.parser.internal.document.model.ColorPair;
import com.belvovio.parser.internal.document.model.Cursor;
import com.belvovio.parser.internal.document.model.PathDataRecord;
import com.belvovio.parser.internal.vendor.graphics.metafile.system.Array;

public class PathWriter
{

	static public void write(PathDataRecord payload, BinaryDataWriter writer)
	{
		ShapeDataWriter.writeKey(payload.getHeader(), writer);
		// The count comes from getPointCount, not from the arrays written below, and nothing here
		// checks that they agree.
		writer.write((long)payload.getPointCount());
		writer.write((int)payload.getFlags());
		writer.write((int)payload.getExtraFlags());

		// 0x0800 selects int coordinates even when 0x4000 is also set. 0x4000 on its own selects
		// shorts, and neither bit selects floats.
		if ((payload.getFlags() & 0x0800) > 0)
		{
			writeIntPoints(payload.getDataArray(), writer);
		}
		else if ((payload.getFlags() & 0x4000) > 0)
		{
			writeShortPoints(payload.getDataArray(), writer);
		}
		else
		{
			writeFloatPoints(payload.getDataArray(), writer);
		}

		// When bit 0x1000 is set, each point's cursor index is written; otherwise its color pair's
		// packed value is. Either one is cast to a byte, so 300 is written as 44.
		if ((payload.getFlags() & 0x1000) > 0)
		{
			for (int index = 0; index < payload.getPoints().length; index++)
			{
				writer.write((byte)((Cursor)payload.getPoints()[index]).getIndex());
			}
		}
		else
		{
			for (int index = 0; index < payload.getPoints().length; index++)
			{
				writer.write((byte)((ColorPair)payload.getPoints()[index]).getPackedValue());
			}
		}

		if (payload.getPadding() != null && payload.getPadding().length > 0)
		{
			writer.write(payload.getPadding());
		}
	}

	private static void writeIntPoints(Array dataArray, BinaryDataWriter writer)
	{
		for (int counter = 0; counter < dataArray.getLength(); counter++)
		{
			Point2 point = (Point2)dataArray.get_Item(counter);
			writer.writeInt(point.getX());
			writer.writeInt(point.getY());
		}
	}

	private static void writeShortPoints(Array dataArray, BinaryDataWriter writer)
	{
		for (int counter = 0; counter < dataArray.getLength(); counter++)
		{
			Point2 point = (Point2)dataArray.get_Item(counter);
			// The cast keeps only the low 16 bits, so 70000 is written as 4464.
			writer.write((short)point.getX());
			writer.write((short)point.getY());
		}
	}

	private static void writeFloatPoints(Array dataArray, BinaryDataWriter writer)
	{
		for (int counter = 0; counter < dataArray.getLength(); counter++)
		{
			PointF2 point = (PointF2)dataArray.get_Item(counter);
			writer.write(point.getX());
			writer.write(point.getY());
		}
	}
}
