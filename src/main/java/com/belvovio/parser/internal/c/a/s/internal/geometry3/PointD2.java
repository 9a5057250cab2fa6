/*
 * Holds a 2D point with double coordinates. The two-argument constructor rejects NaN. The class
 * supports subtraction into a Vector2D, conversion to a float PointF2, value equality and copying.
 * copy, clone and Clone all build a fresh point through copyTo, and CloneTo writes into an
 * existing one. Within this class the coordinates change only through construction or copyTo.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PointD2 extends ObservableBase
{
	private double pointX;
	
	private double pointY;

	
	/**
	 * The no-argument form skips the NaN check and starts at the origin. copy relies on it and
	 * then overwrites both fields through copyTo.
	 */
	public PointD2()
	{
		this.pointX = 0.0f;
		this.pointY = 0.0f;
	}

	
	public final double getX()
	{
		return this.pointX;
	}

	
	public final double getY()
	{
		return this.pointY;
	}
	
	/**
	 * Initializes a new instance of the {@link PointD2} class.
	 * 
	 * @param x
	 *            The x-coordinate
	 * @param y
	 *            The y-coordinate
	 */
	public PointD2(double x, double y)
	{
		// Only NaN is rejected, so infinities pass. Because x is checked first, a call with both
		// coordinates NaN reports x.
		if (DoubleHelper.isNaN(x))
		{
			throw new ArgumentOutOfRangeException("x");
		}
		if (DoubleHelper.isNaN(y))
		{
			throw new ArgumentOutOfRangeException("y");
		}
		this.pointX = x;
		this.pointY = y;
	}

	public static Vector2D subtract(PointD2 a, PointD2 b)
	{
		// Subtracts b from a component by component: a = (5, 2) and b = (1, 4) give the vector (4,
		// -2).
		return new Vector2D(a.getX() - b.getX(), a.getY() - b.getY());
	}

	@Override
	public String toString()
	{
		return StringHelper.format("X = {0:0.#} Y = {1:0.#}", new Object[]{this.pointX, 
				this.pointY});
	}

	@Override
	public int hashCode()
	{
		return 23454;
	}

	final PointF2 toPointF()
	{
		// Narrowing to float keeps only about seven significant digits, so large or finely spaced
		// coordinates can round.
		return new PointF2((float)this.pointX, (float)this.pointY);
	}

	public void copyTo( PointD2 target)
	{
		// Writes straight into target's fields without the NaN check. A null target throws
		// NullPointerException.
		target.pointX = this.getX();
		target.pointY = this.getY();	
	}

	public PointD2 copy()
	{
		PointD2 result = new PointD2();
		copyTo(result);
		return result;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsPoint(PointD2 item)
	{
		// Coordinates are compared with ==, so 0.0 and -0.0 count as equal.
		return this.pointX == item.pointX &&
			this.pointY == item.pointY;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(ObjectUtils.isSameReference(null, obj))  return false;
		if(ObjectUtils.isSameReference(this, obj))	return true;
		if (!(obj instanceof PointD2)) return false;
		return equalsPoint((PointD2)obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object o)
	{
		// o must be a PointD2, otherwise the cast throws ClassCastException.
		copyTo((PointD2) o);
	}

}
