/*
 * Holds a point with 16-bit coordinates, converts it to the float and integer point types, and
 * gives value equality on both coordinates.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Point;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class Point2 extends Item
{

	private short x;

	public final short getX()
	{
		return x;
	}

	public final void setX(short value)
	{
		x = value;
	}

	private short y;

	public final short getY()
	{
		return y;
	}

	public final void setY(short value)
	{
		y = value;
	}

	public final PointF tPoint()
	{
		// The short values are widened by Java, so the whole range from -32768 to 32767 carries
		// over unchanged.
		return new PointF(getX(), getY());
	}

	public final Point tPoint2()
	{
		// Same coordinates as tPoint, but as an integer Point.
		return new Point(getX(), getY());
	}

	@Override
	public String toString()
	{
		// For x 3 and y -2 this formats as "[X: 3, Y: -2]".
		return StringExtensions.format("[X: {0}, Y: {1}]", new Object[] { getX(), getY() });
	}

	protected final boolean equalsPoint(Point2 other)
	{
		return getX() == other.getX() && getY() == other.getY();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectExtensions.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectExtensions.referenceEquals(this, obj))
		{
			return true;
		}
		// The exact type check means a subclass instance never compares equal, and the cast below
		// is always valid.
		if (ObjectExtensions.getType(obj) != ObjectExtensions.getType(this))
		{
			return false;
		}
		return equalsPoint((Point2) obj);
	}

	@Override
	public int hashCode()
	{
		// Both coordinates pass through ShortHexFormatter.hash before the multiply-by-397 and XOR
		// mix; equalsPoint compares the same two values, so equal points hash alike.
		return (ShortHexFormatter.hash(getX()) * 397) ^ ShortHexFormatter.hash(getY());
	}
}
