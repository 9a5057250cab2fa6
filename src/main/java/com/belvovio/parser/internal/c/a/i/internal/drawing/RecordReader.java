/*
 * Adds the short-coordinate reads that MetafileRecordPlayer uses to StreamReader2. Coordinates are
 * signed 16-bit and counts unsigned 16-bit. Several methods read fields in reverse order, y before
 * x or bottom/right before top/left.
 */
package com.belvovio.parser.internal.c.a.i.internal.drawing;

import com.belvovio.parser.internal.c.a.i.internal.geometry.Brush2;
import com.belvovio.parser.internal.c.a.i.internal.text.CssParser;
import com.belvovio.parser.internal.c.a.i.internal.streams.StreamReader2;
import com.belvovio.parser.internal.drawing3.Point2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

class RecordReader extends StreamReader2
{
	RecordReader(final Stream stream)
	{
		super(stream);
	}

	int[] readIntArray()
	{
		return readIntArray(super.readUInt16() & 0xffff);
	}

	int[] readIntArray(final int size)
	{
		// Each element is a signed short widened to int, so negative coordinates stay negative.
		final int[] result = new int[size];

		for (int i = 0; i < size; i++)
		{
			result[i] = super.readInt16();
		}

		return result;
	}

	/**
	 * Reads exactly length bytes but decodes only up to the first zero byte, so the stream always
	 * advances by length whatever the text.
	 */
	String readString(final int length, final CssParser parser)
	{
		byte[] bytes = super.readBytes(length);
		int stringLength = 0;

		while (stringLength < length && bytes[stringLength] != 0)
		{
			++stringLength;
		}

		return parser.getString(bytes, 0, stringLength);
	}

	PointF2 readPoint()
	{
		// Stored y first, then x.
		short y = super.readInt16();
		short x = super.readInt16();

		return new PointF2(x, y);
	}

	Point2 readSize()
	{
		short h = super.readInt16();
		short w = super.readInt16();

		return new Point2(w, h);
	}

	SizeF2 readPointShort()
	{
		// The width is the second short read and the height the first.
		short l = super.readInt16();
		short t = super.readInt16();

		return new SizeF2(t, l);
	}

	RectangleF2 readColor()
	{
		int[] ints = readIntArray(4);

		return RectangleF2.fromLTRB(ints[0], ints[1], ints[2], ints[3]);
	}

	RectangleF2 readColorReversed()
	{
		int[] ints = readIntArray(4);

		// The four shorts are read as bottom, right, top, left and reversed into fromLTRB.
		return RectangleF2.fromLTRB(ints[3], ints[2], ints[1], ints[0]);
	}

	RectangleF2 readColorBgr()
	{
		int[] ints = readIntArray(4);

		// Same reversed order, but the constructor takes x, y, width, height: values read 10, 20,
		// 3, 4 give x 4, y 3, width 20, height 10.
		return new RectangleF2(ints[3], ints[2], ints[1], ints[0]);
	}

	Brush2 readRgb()
	{
		int red = super.readByte() & 0xff;
		int green = super.readByte() & 0xff;
		int blue = super.readByte() & 0xff;

		super.readByte(); // fourth byte is skipped

		return new Brush2(red, green, blue);
	}

	PointF2[] readPoints()
	{
		return readPoints(super.readUInt16() & 0xffff);
	}

	PointF2[] readPoints(final int size)
	{
		final PointF2[] result = new PointF2[size];

		for (int i = 0; i < size; i++)
		{
			// Unlike readPoint, these pairs are stored x before y.
			short x = super.readInt16();
			short y = super.readInt16();

			result[i] = new PointF2(x, y);
		}

		return result;
	}

	PointF2[][] readPointArrays()
	{
		// Reads a polygon count, that many per-polygon point counts, then each polygon's points in
		// turn.
		int numpolygons = super.readUInt16() & 0xffff;
		PointF2[][] lppoint = new PointF2[numpolygons][];
		int[] pnumpoints = readIntArray(numpolygons & 0xffff);

		for (int i = 0; i < numpolygons; i++)
		{
			lppoint[i] = readPoints(pnumpoints[i]);
		}

		return lppoint;
	}
}
