/*
 * Element describing a point: x and y coordinates, an integer kind and a brush rectangle. Its
 * relative and closed flags are read from bits 14 and 15 through the inherited isBitSet.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.RectangleF2;

public class PointElement extends ElementBase
{
	public PointElement(Record recordA)
	{
		super(recordA);
	}

	private int kind;
	private float x;
	private float y;
	private RectangleF2 brush = new RectangleF2();

	public final boolean isRelative()
	{
		return isBitSet(14);
	}

	public final boolean isClosed()
	{
		return isBitSet(15);
	}

	public final float getX()
	{
		return x;
	}

	public final void setX(float value)
	{
		x = value;
	}

	public final float getY()
	{
		return y;
	}

	public final void setY(float value)
	{
		y = value;
	}

	public final RectangleF2 getBrush()
	{
		return brush;
	}

	public final void setBrush(RectangleF2 value)
	{
		// Writes into the brush created with this element rather than replacing it, so getBrush
		// keeps returning that same object.
		value.copyTo(brush);
	}

	public final int getKind()
	{
		return kind;
	}

	public final void setKind(int value)
	{
		kind = value;
	}
}
