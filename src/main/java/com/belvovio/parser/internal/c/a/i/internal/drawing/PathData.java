/*
 * Holds a region as a list of rectangles plus a bounding rectangle kept in the matrix field,
 * filled from either record reader; each readFrom clears the previous rectangles. It serves as an
 * object-table entry of kind 0x04, whose rectangles the player's region handlers read through
 * getPoints.
 */
package com.belvovio.parser.internal.c.a.i.internal.drawing;

import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.List;

class PathData implements currentLink
{
	/**
	 * Changed only through setSize; neither readFrom touches it.
	 */
	private int size;
	private final RectangleF2 matrix = RectangleF2.EMPTY.copy();
	private final List<RectangleF2> points = new List<RectangleF2>();

	/**
	 * Reads the header words into locals, then nPolys scanlines. Each scanline holds a count, a
	 * top and a bottom, then nPoints / 2 left/right pairs, and each pair becomes one rectangle.
	 * Example: top 10, bottom 20, pairs (0,5) and (8,12) give rectangles 0..5 and 8..12, each 10
	 * tall.
	 */
	void readFrom(final RecordReader reader)
	{
		short polyPolyDataSize = reader.readInt16();
		short clipPathSize = reader.readInt16();
		int x1 = reader.readInt32();
		int x2 = reader.readInt16();
		int nPolys = reader.readInt16();
		short wCount = reader.readInt16();
		reader.readColorReversed().copyTo(matrix);

		points.clear();

		for (int i = 0; i < nPolys; ++i)
		{
			int nPoints = reader.readUInt16();
			int ctop = reader.readUInt16();
			float cbottom = reader.readUInt16();
			for (int k = 0; k < nPoints / 2; ++k)
			{
				int cleft = reader.readUInt16();
				float cright = reader.readUInt16();
				points.addItem(new RectangleF2(cleft, ctop, cright - cleft, cbottom - ctop));
			}

			// Trailing count, not needed
			reader.readUInt16();
		}
	}

	/**
	 * Reads four 32-bit header values, using the third as the rectangle count, then the bounds,
	 * then count rectangles in left, top, right, bottom order.
	 */
	void readFrom(final WideRecordReader reader)
	{
		reader.readInt32();
		reader.readInt32();
		int count = reader.readInt32();
		reader.readInt32();

		reader.readColor().copyTo(matrix);

		points.clear();

		for (int i = 0; i < count; i++)
		{
			points.addItem(reader.readColor());
		}
	}

	@Override
	public int getKind()
	{
		return 0x04;
	}

	@Override
	public int getSize()
	{
		return size;
	}

	@Override
	public void setSize(int value)
	{
		size = value;
	}

	RectangleF2 getMatrix()
	{
		return matrix;
	}

	void applyMatrix(final RectangleF2 m)
	{
		m.copyTo(matrix);
	}

	List<RectangleF2> getPoints()
	{
		return points;
	}
}
