package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

/**
 * A mutable point of two doubles; equality compares X and Y exactly with ==, so NaN never matches
 * itself.
 */
class PointD2 extends ObservableBase
{
	@Override
	public String toString()
	{
		return StringHelper.format("X:{0}, Y:{1}", new Object[] { X, Y });
	}

	public static PointD2 add(PointD2 x, PointD2 y)
	{
		return new PointD2(x.X + y.X, x.Y + y.Y);
	}

	public static PointD2 divide(PointD2 x, int operand)
	{
		// Both parts are divided as doubles, so an operand of 0 gives infinities or NaN, not an
		// exception.
		return new PointD2(x.X / operand, x.Y / operand);
	}

	public static PointD2 multiply(PointD2 operand, int factor)
	{
		return new PointD2(operand.X * factor, operand.Y * factor);
	}

	public static PointD2 subtract(PointD2 x, PointD2 y)
	{
		return new PointD2(x.X - y.X, x.Y - y.Y);
	}

	/**
	 * Initializes a new instance of the PointD2 class.
	 * 
	 * @param x
	 *            x coordinate.
	 * @param y
	 *            y coordinate.
	 */
	public PointD2(double x, double y)
	{
		X = x;
		Y = y;
	}

	/**
	 * ZERO and ONE are shared and their fields are public, so changing them changes them for every
	 * user.
	 */
	public static final PointD2 ZERO = new PointD2(0, 0);

	public static final PointD2 ONE = new PointD2(1, 1);

	/**
	 * Unlike equals(), this needs both arguments non-null.
	 */
	public static boolean areEqual(PointD2 x, PointD2 y)
	{
		return x.X == y.X && x.Y == y.Y;
	}

	public static boolean notEqual(PointD2 x, PointD2 y)
	{
		return !PointD2.areEqual(x, y);
	}

	/**
	 * X-component.
	 */
	public double X;

	/**
	 * Y-component.
	 */
	public double Y;

	public final void swap()
	{
		double tmp = X;
		X = Y;
		Y = tmp;
	}

	public final PointF2 toPointF()
	{
		return new PointF2((float) X, (float) Y);
	}

	/**
	 * Initializes a new instance of the PointD2 struct.
	 * 
	 */
	public PointD2()
	{

	}

	/**
	 * Deep clone to object.
	 * 
	 * @param obj
	 *            Object to clone to.
	 */
	public void copyTo(PointD2 obj)
	{
		obj.X = X;
		obj.Y = Y;
	}

	/**
	 * Deep clone.
	 * 
	 * @return Cloned object.
	 */
	public PointD2 copy()
	{
		PointD2 retVal = new PointD2();
		copyTo(retVal);
		return retVal;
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
		copyTo((PointD2) obj);
	}

	/**
	 * Compares two object instances.
	 * 
	 * @return Returns true if object current instance equals to the <paramref name="other" /> otherwise false.
	 */
	private boolean isSameAs(PointD2 other)
	{
		return other.X == X && other.Y == Y;
	}

	@Override
	public int hashCode()
	{
		// The hash uses the same two fields as equals, so equal points hash alike, with the same
		// exact-compare rule.
		return HashUtils.combine(X, Y);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
			return false;
		if (ObjectUtils.isSameReference(this, obj))
			return true;
		if (!(obj instanceof PointD2))
			return false;
		return isSameAs((PointD2) obj);
	}
}
