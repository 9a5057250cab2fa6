/*
 * Holds a region object, its bounding rectangle and the rectangles that make it up, read from
 * either a 16-bit or a 32-bit record. Each read clears the list first, so rectangles from an
 * earlier read never remain. getRectangles returns the live list rather than a copy.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;

public class Region2 implements GdiObject {
	private int handle;
	private RectangleF bounds;
	private final List<RectangleF> rectangles;

	public Region2()
	{
		bounds = RectangleF.EMPTY.copy();
		rectangles = new List<RectangleF>();
	}

	public final void readRegion16(Int16RecordReader reader)
	{
		reader.readInt16();
		reader.readInt16();
		reader.readInt32();
		reader.readInt16();
		short span = reader.readInt16();
		reader.readInt16();
		reader.readRectangleReversed().assignFrom(bounds);
		rectangles.clear();
		// Each scan gives a word count, bottom and top, then left/right pairs; e.g. a count of 4
		// yields two rectangles sharing that bottom and top, and one trailing word per scan is
		// skipped.
		for (int x = 0; x < span; x++)
		{
			int count = reader.readUInt16() & 0xffff;
			int bottom = reader.readUInt16() & 0xffff;
			int top = reader.readUInt16() & 0xffff;
			for (int y = 0; y < count / 2; y++)
			{
				int left = reader.readUInt16() & 0xffff;
				int right = reader.readUInt16() & 0xffff;

				// Height is top minus bottom as stored, with no check on their order.
				rectangles.addItem(new RectangleF(left, bottom, right - left, top - bottom));
			}
			reader.readUInt16();
		}
	}

	public final void readRegion(Int32RecordReader reader)
	{
		reader.readInt32();
		reader.readInt32();
		// Of the four header values only the third is used, as the number of rectangles to read.
		int count = reader.readInt32();
		reader.readInt32();
		reader.readRectangle().assignFrom(bounds);

		rectangles.clear();
		for (int slice = 0; slice < count; slice++)
		{
			rectangles.addItem(reader.readRectangle().copy());
		}
	}

	@Override
	public final int getType()
	{
		return 4;
	}

	@Override
	public final int getHandle()
	{
		return handle;
	}

	@Override
	public final void setHandle(int value)
	{
		handle = value;
	}
	public final RectangleF getBounds()
	{
		return bounds;
	}

	public final List<RectangleF> getRectangles()
	{
		return rectangles;
	}
}
