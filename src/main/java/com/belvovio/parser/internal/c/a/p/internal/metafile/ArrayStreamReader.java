/*
 * Decodes fixed binary record layouts from a stream into int and float arrays, points, sizes,
 * rectangles, colors, matrices and UTF-16 strings, building on the primitive reads of
 * BinaryReader. Each method consumes the bytes of its layout in order, so calls must follow the
 * field order of the data being read. Overloads without a count first read an int32 count and then
 * pass it to the counted overload.
 */
package com.belvovio.parser.internal.c.a.p.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Arrays2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

/**
 * Binary reader with helpers for arrays, points, sizes, rectangles, colors and matrices
 */
public class ArrayStreamReader extends BinaryReader
{
	ArrayStreamReader(Stream stream)
	{
		super(stream);
	}

    /**
     * Layout is an int32 count followed by that many int32 values; a negative count makes the
     * array allocation throw.
     */
    int[] readInt32Array()
	{
		return readInt32Array(super.readInt32());
	}

	int[] readInt32Array(int count)
	{
		final int[] result = new int[count];

		for (int offset = 0; offset < count; offset++)
		{
			result[offset] = super.readInt32();
		}

		return result;
	}

	int[] readInt16Array(int count)
	{
		final int[] result = new int[count];

		for (int offset = 0; offset < count; offset++)
		{
			result[offset] = super.readInt16();
		}

		return result;
	}

	float[] readSingleArray()
	{
		return readSingleArray(super.readInt32());
	}

	float[] readSingleArray(int count)
	{
		final float[] result = new float[count];

		for (int offset = 0; offset < count; offset++)
		{
			result[offset] = super.readSingle();
		}

		return result;
	}

	String readUnicodeString(int length)
	{
		// Length is in UTF-16 code units of 2 bytes each, and all of those bytes are consumed even
		// when a null ends the text early.
		final int count = 2 * length;
		final byte[] buffer = super.readBytes(count);

		// Stop at the first UTF-16 null character
		int i = 0;
		for (i = 0; i < count; i++)
		{
			if (buffer[i] == 0 && buffer[i + 1] == 0)
			{
				break;
			}

			// Together with the loop increment this advances two bytes per character, keeping i on
			// even offsets so buffer[i + 1] stays in range; for bytes 41 00 00 00, i stops at 2
			// and one character is decoded.
			i++;
		}

        return EncodingHelper.getUnicode().getString(buffer, 0, i);
	}

	PointF2 readPoint()
	{
		final int x = super.readInt32();
		final int y = super.readInt32();

		return new PointF2(x, y);
	}

	SizeF2 readSize()
	{
		final int width = super.readInt32();
		final int height = super.readInt32();

		return new SizeF2(width, height);
	}

	RectangleF2 readRectangle()
	{
		// Java evaluates arguments left to right, so the four int32 values are read in the order
		// left, top, right, bottom.
		return RectangleF2.fromLTRB(readInt32(), readInt32(), readInt32(), readInt32());
	}

	Color2 readRgbColor()
	{
		// Masking turns each signed byte into a value from 0 to 255.
		final int red = super.readByte() & 0xff;
		final int green = super.readByte() & 0xff;
		final int blue = super.readByte() & 0xff;

		// The fourth byte of the four-byte color record is read only to move past it.
		super.readByte();

		return new Color2(red, green, blue);
	}

	PointF2[] readPointArray()
	{
		return readPointArray(super.readInt32());
	}

	PointF2[] readPointArray(int count)
	{
		final PointF2[] points = Arrays2.createInstance(PointF2.class, count);

		for (int i = 0; i < count; i++)
		{
			final int x = super.readInt32();
			final int y = super.readInt32();

			points[i] = new PointF2(x, y);
		}

		return points;
	}

	PointF2[] readShortPointArray()
	{
		return readShortPointArray(super.readInt32());
	}

	PointF2[] readShortPointArray(int count)
	{
		final PointF2[] points = Arrays2.createInstance(PointF2.class, count);

		for (int i = 0; i < count; i++)
		{
			// Each coordinate is a signed int16, so a point takes 4 bytes instead of the 8 used by
			// readPointArray.
			final short x = super.readInt16();
			final short y = super.readInt16();

			points[i] = new PointF2(x, y);
		}

		return points;
	}

	PointF2[][] readPointArrayArray()
	{
		// Layout is count, an ignored int32, count int32 sizes, then each point list in turn; with
		// count 2 and sizes 3 and 1, three points and then one point are read.
		final int count = super.readInt32();
		super.readInt32(); // skipped

		final PointF2[][] result = new PointF2[count][];
		final int[] sizes = readInt32Array(count);

		for (int i = 0; i < count; i++)
		{
			result[i] = readPointArray(sizes[i]);
		}

		return result;
	}

	PointF2[][] readShortPointArrayArray()
	{
		final int count = super.readInt32();
		super.readInt32(); // skipped

		final PointF2[][] result = new PointF2[count][];
		final int[] sizes = readInt32Array(count);

		for (int i = 0; i < count; i++)
		{
			result[i] = readShortPointArray(sizes[i]);
		}

		return result;
	}

	Matrix2 readMatrix()
	{
		// The matrix is six floats, 24 bytes in all, read in the order m11, m12, m21, m22, dx, dy.
		final float m11 = readSingle();
		final float m12 = readSingle();
		final float m21 = readSingle();
		final float m22 = readSingle();
		final float dx = readSingle();
		final float dy = readSingle();

		return new Matrix2(m11, m12, m21, m22, dx, dy);
	}

	int[] readByteArray(int count)
	{
		final int[] result = new int[count];

		for (int offset = 0; offset < count; offset++)
		{
			// Unsigned byte values are stored as ints from 0 to 255.
			result[offset] = super.readByte() & 0xff;
		}

		return result;
	}
}
