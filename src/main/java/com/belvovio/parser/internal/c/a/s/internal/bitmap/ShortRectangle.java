/*
 * Holds a rectangle as four 16-bit edges and converts it to a Rectangle given by origin and size.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

public class ShortRectangle extends Item
{

	private short left;

	public final short getLeft()
	{
		return left;
	}

	public final void setLeft(short value)
	{
		left = value;
	}

	private short top;

	public final short getTop()
	{
		return top;
	}

	public final void setTop(short value)
	{
		top = value;
	}

	private short right;

	public final short getRight()
	{
		return right;
	}

	public final void setRight(short value)
	{
		right = value;
	}

	private short bottom;

	public final short getBottom()
	{
		return bottom;
	}

	public final void setBottom(short value)
	{
		bottom = value;
	}

	public final Rectangle toRectangle()
	{
		// Width and height are computed in int, so they cannot overflow a short: left -32768 and
		// right 32767 give width 65535, and a right edge below the left edge gives a negative
		// width.
		return new Rectangle(getLeft(), getTop(), getRight() - getLeft(), getBottom() - getTop());
	}
}
