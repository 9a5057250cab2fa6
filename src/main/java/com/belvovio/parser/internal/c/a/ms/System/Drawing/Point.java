package com.belvovio.parser.internal.c.a.ms.System.Drawing;

import com.belvovio.parser.internal.c.a.ms.lang.Struct;

/**
 * A point in whole numbers, as System.Drawing.Point.
 */
public class Point extends Struct<Point>
{
	private int x;
	private int y;

	public Point()
	{
	}

	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	@Override
	public void CloneTo(Point that)
	{
		that.x = x;
		that.y = y;
	}

	@Override
	public Point Clone()
	{
		return new Point(x, y);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Point && ((Point) obj).x == x && ((Point) obj).y == y;
	}

	public static boolean equals(Point obj1, Point obj2)
	{
		// obj1 must not be null; a null obj2 gives false.
		return obj1.equals(obj2);
	}

	@Override
	public int hashCode()
	{
		// Swapped coordinates collide: (1, 2) and (2, 1) both give 3.
		return x ^ y;
	}

	@Override
	public String toString()
	{
		return "{X=" + x + ",Y=" + y + "}";
	}
}
