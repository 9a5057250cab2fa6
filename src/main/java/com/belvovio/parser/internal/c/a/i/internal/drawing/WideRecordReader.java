/*
 * Adds the 32-bit-count reads that PathData uses to StreamReader2. Every array-building method
 * passes its count through checkCount, which rejects negative counts and any count whose byte size
 * exceeds what remains in the stream, before the array is allocated. Unlike RecordReader, points
 * are read x before y and rectangles left, top, right, bottom.
 */
package com.belvovio.parser.internal.c.a.i.internal.drawing;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Brush2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.i.internal.text.CssParser;
import com.belvovio.parser.internal.c.a.i.internal.streams.StreamReader2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

class WideRecordReader extends StreamReader2
{
	WideRecordReader(final Stream stream)
	{
		super(stream);
	}

	/**
	 * Multiplies in long so a huge count cannot wrap; in int, 0x40000000 * 4 would become 0 and
	 * pass. Returns the count so callers can size arrays inline.
	 */
	private int checkCount(final int count, final int elementSize)
	{
		long remaining = getBaseStream().getLength() - getBaseStream().getPosition();
		if (count < 0 || (long) count * elementSize > remaining)
			throw new InvalidOperationException("Invalid element count.");
		return count;
	}

	int[] readIntArray()
	{
		return readIntArray(super.readInt32());
	}

	int[] readIntArray(final int size)
	{
		// A rejected size throws before any element is read.
		final int[] result = new int[checkCount(size, 4)];

		for (int i = 0; i < size; i++)
		{
			result[i] = super.readInt32();
		}

		return result;
	}

	int[] readShortArray(final int size)
	{
		final int[] result = new int[checkCount(size, 2)];

		for (int i = 0; i < size; i++)
		{
			result[i] = super.readInt16();
		}

		return result;
	}

	float[] readFloatArray()
	{
		return readFloatArray(super.readInt32());
	}

	float[] readFloatArray(final int size)
	{
		final float[] result = new float[checkCount(size, 4)];

		for (int i = 0; i < size; ++i)
		{
			result[i] = super.readSingle();
		}

		return result;
	}

	/**
	 * Reads two bytes per character, consuming the full byteCount, and decodes with
	 * CssParser.getUnicode() up to the first pair of zero bytes.
	 */
	String readString(final int charCount)
	{
		int byteCount = checkCount(charCount, 2) * 2;
		byte[] bytes = super.readBytes(byteCount);

		// Stop at the two-byte terminator
		int length = 0;
		// Steps by 2, so a single zero byte that is half of a character does not end the string;
		// byteCount is always even, so bytes[length + 1] stays in range.
		while (length < byteCount && (bytes[length] != 0 || bytes[length + 1] != 0))
		{
			length += 2;
		}

		return CssParser.getUnicode().getString(bytes, 0, length);
	}

	PointF2 readPoint()
	{
		int x = super.readInt32();
		int y = super.readInt32();

		return new PointF2(x, y);
	}

	SizeF2 readSize()
	{
		// Both dimensions are signed 32-bit values, width first.
		int x = super.readInt32();
		int y = super.readInt32();

		return new SizeF2(x, y);
	}

	RectangleF2 readColor()
	{
		// Stored in left, top, right, bottom order.
		int left = readInt32();
		int top = readInt32();
		int right = readInt32();
		int bottom = readInt32();

		return RectangleF2.fromLTRB(left, top, right, bottom);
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
		return readPoints(super.readInt32());
	}

	PointF2[] readPoints(final int count)
	{
		final PointF2[] result = new PointF2[checkCount(count, 8)];

		for (int i = 0; i < count; ++i)
		{
			int x = super.readInt32();
			int y = super.readInt32();

			result[i] = new PointF2(x, y);
		}

		return result;
	}

	PointF2[] readShortPoints()
	{
		return readShortPoints(super.readInt32());
	}

	PointF2[] readShortPoints(final int count)
	{
		final PointF2[] result = new PointF2[checkCount(count, 4)];

		for (int i = 0; i < count; ++i)
		{
			short x = super.readInt16();
			short y = super.readInt16();

			result[i] = new PointF2(x, y);
		}

		return result;
	}

	int[] readByteArray(final int count)
	{
		final int[] result = new int[checkCount(count, 1)];

		for (int i = 0; i < count; ++i)
		{
			// Each byte is masked to 0..255 before it is stored as an int.
			result[i] = super.readByte() & 0xff;
		}

		return result;
	}

	PointF2[][] readPointArrays()
	{
		int numpolygons = super.readInt32(); // number of polygons
		// The total is read only to move past it; each polygon's own count sizes its array and
		// goes through checkCount separately.
		int totalpoints = super.readInt32(); // total number of points in all polygons

		PointF2[][] lppoint = new PointF2[checkCount(numpolygons, 4)][];

		int[] pnumpoints = readIntArray(numpolygons); // number of points in each polygon

		for (int i = 0; i < numpolygons; ++i)
		{
			lppoint[i] = readPoints(pnumpoints[i]);
		}

		return lppoint;
	}

	PointF2[][] readShortPointArrays()
	{
		// Same layout as readPointArrays, but each point is a pair of shorts.
		int numpolygons = super.readInt32(); // number of polygons
		int totalpoints = super.readInt32(); // total number of points in all polygons

		PointF2[][] lppoint = new PointF2[checkCount(numpolygons, 4)][];

		int[] pnumpoints = readIntArray(numpolygons); // number of points in each polygon

		for (int i = 0; i < numpolygons; ++i)
		{
			lppoint[i] = readShortPoints(pnumpoints[i]);
		}

		return lppoint;
	}

	Matrix2 readMatrix()
	{
		float a, b, c, d, e, f;

		// Reads six floats in stream order into a Matrix2.
		a = readSingle();
		b = readSingle();
		c = readSingle();
		d = readSingle();
		e = readSingle();
		f = readSingle();

		return new Matrix2(a, b, c, d, e, f);
	}

}
