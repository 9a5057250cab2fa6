/*
 * Element with an integer index and a brush rectangle. It reports visibility from bit 15 and
 * selection from bit 14 through the inherited isBitSet.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.RectangleF2;

public class PathElement extends ElementBase
{
	private int index;
	private RectangleF2 brush = new RectangleF2();

	public PathElement(Record recordA)
	{
		super(recordA);
	}

	public final boolean isVisible()
	{
		return isBitSet(15);
	}

	public final boolean isSelected()
	{
		return isBitSet(14);
	}

	public final int getIndex()
	{
		return index;
	}

	public final void setIndex(int value)
	{
		index = value;
	}

	public final RectangleF2 getBrush()
	{
		return brush;
	}

	public final void setBrush(RectangleF2 value)
	{
		// Overwrites the brush instance created with this element instead of storing the caller's
		// rectangle.
		value.copyTo(brush);
	}
}
