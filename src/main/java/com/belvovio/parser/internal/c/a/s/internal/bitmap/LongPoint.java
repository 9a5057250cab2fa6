/*
 * Holds a pair of long coordinates with value equality and converts them to a Size.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Size;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class LongPoint extends Item
{

	private long x;

	public LongPoint()
	{
	}

	public LongPoint(long x, long y)
	{
		this.x = x;
		this.y = y;
	}

	public final long getX()
	{
		return x;
	}

	public final void setX(long value)
	{
		x = value;
	}

	private long y;

	public final long getY()
	{
		return y;
	}

	public final void setY(long value)
	{
		y = value;
	}

	public final Size tPoint()
	{
		// Narrowing to int keeps only the low 32 bits, so 4294967297 becomes 1 and 2147483648
		// becomes -2147483648.
		return new Size((int) getX(), (int) getY());
	}

	@Override
	public String toString()
	{
		// Reads the fields directly and labels them Cx and Cy, giving for example "Cx: 3, Cy: 4".
		return StringExtensions.format("Cx: {0}, Cy: {1}", new Object[] { this.x, this.y });
	}

	protected final boolean equalsPoint(LongPoint other)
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
		// An exact runtime type match is required, so a LongPoint never equals an instance of a
		// subclass.
		if (ObjectExtensions.getType(obj) != ObjectExtensions.getType(this))
		{
			return false;
		}
		return equalsPoint((LongPoint) obj);
	}

	@Override
	public int hashCode()
	{
		// Only the low 32 bits of each coordinate feed the hash, so points that differ only in
		// high bits collide, and equals still tells them apart.
		return ((int) getX() * 397) ^ (int) getY();
	}
}
