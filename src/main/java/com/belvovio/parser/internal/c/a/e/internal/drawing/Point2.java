/*
 * Mutable integer point with value-style equality: two Point2 objects are equal when their X and Y
 * match. copy, clone, Clone and CloneTo all go through copyTo, which writes both fields into the
 * target.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shared.core.runtime.system.Struct;

public class Point2 extends Struct
{
	/**
	 * getEmpty returns this one instance on every call, so a setX, setY or offset on it is seen by
	 * every other holder.
	 */
	private static final Point2 Empty = new Point2();
	private int x;
	private int y;

	public Point2()
	{
	}

	public Point2(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public static Point2 getEmpty()
	{
		return Empty;
	}

	public int getX()
	{
		return x;
	}

	public void setX(int value)
	{
		x = value;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int value)
	{
		y = value;
	}

	public void offset(Point2 p)
	{
		offset(p.getX(), p.getY());
	}

	public void offset(int dx, int dy)
	{
		setX(getX() + dx);
		setY(getY() + dy);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Point2))
			return false;

		Point2 planObj = ((Point2)obj).copy();
		return planObj.getX() == getX() && planObj.getY() == getY();
	}

	@Override
	public int hashCode()
	{
		// XOR of the coordinates, so equal points always hash alike; unequal ones can collide too,
		// e.g. (3,3) and (5,5) both give 0.
		return x ^ y;
	}

	@Override
	public String toString()
	{
		return StringHelper.format(CultureInfo2.getCulture(), "{{X={0}, Y={1}}}", new Object[] { x, y });
	}

	public void copyTo(Point2 obj)
	{
		obj.x = x;
		obj.y = y;
	}

	public Point2 copy()
	{
		Point2 copy = new Point2();
		copyTo(copy);
		return copy;
	}

	@Override
	public Object clone()
	{
		return copy();
	}
	
	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object obj)
	{
		copyTo((Point2)obj);
	}
}
