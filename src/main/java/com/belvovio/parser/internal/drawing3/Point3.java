/*
 * Mutable integer point whose equality and hash depend only on its two coordinates. copy, clone
 * and the base-class Clone and CloneTo all fill the new point through copyTo.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.common.ported.imaging.internal.structs.TiffBaseObject;
import com.belvovio.parser.internal.common.ported.imaging.internal.util.ObjectsHelper;

public class Point3 extends TiffBaseObject
{
	private int x;
	private int y;

	public Point3()
	{

	}

	public Point3(int mx, int my)
	{
		x = mx;
		y = my;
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

	public void copyTo(Point3 p)
	{
		p.x = x;
		p.y = y;
	}

	public Point3 copy()
	{
		Point3 clonedPoint = new Point3();
		copyTo(clonedPoint);
		return clonedPoint;
	}

	@Override public Object clone()
	{
		return copy();
	}

	private boolean equalsCoordinates(final Point3 obj)
	{
		return obj.x == x && obj.y == y;
	}

	@Override public boolean equals(Object obj)
	{
		assert obj != null;

		if (ObjectsHelper.referenceEquals(null, obj)) return false;
		if (ObjectsHelper.referenceEquals(this, obj)) return true;
		if (!(obj instanceof Point3)) return false;
		return equalsCoordinates((Point3)obj);
	}

	public static boolean areEqual(Point3 a, Point3 b)
	{
		// a must not be null, because equals is called on it directly.
		return a.equals(b);
	}

	@Override public int hashCode()
	{
		// For example, (1, 2) hashes to 33 and (2, 2) to 64; distinct points such as (0, 31) and
		// (1, 0) share the value 31.
		return 31 * x + y;
	}

	@Override public Object Clone()
	{
		return copy();
	}

	@Override public void CloneTo(Object o)
	{
		// Casts without checking, so a target that is not a Point3 raises ClassCastException.
		copyTo((Point3)o);
	}
}
