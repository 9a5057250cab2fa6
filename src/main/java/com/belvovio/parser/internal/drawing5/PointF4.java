/*
 * A mutable pair of float coordinates with value equality, a component-wise maximum and copying.
 * copy creates a new instance and fills it through copyInto. Both clone and Clone return such a
 * copy, while CloneTo writes into an existing target.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.MathExt;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExt;

/**
 * Holds a pair of float coordinates.
 */
class PointF4 extends ObservableBase
{
	public float x;
	public float y;

	public final float sum()
	{ return x + y; }

	public PointF4()
	{
	}

	public PointF4(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public static final PointF4 EMPTY = new PointF4();

	static
	{
		EMPTY.x = 0;
		EMPTY.y = 0;
	}

	/**
	 * Takes the larger x and the larger y separately, so the result can match neither input. For
	 * example, maxOf((1,5),(3,2)) gives (3,5).
	 */
	public static PointF4 maxOf(PointF4 p1, PointF4 p2)
	{
		PointF4 result = new PointF4();
		result.x = MathExt.max(p1.x, p2.x);
		result.y = MathExt.max(p1.y, p2.y);
		return result;
	}

	public void copyInto(PointF4 target)
	{
		target.x = this.x;
		target.y = this.y;
	}

	public PointF4 copy()
	{
		PointF4 instance = new PointF4();
		copyInto(instance);
		return instance;
	}

	@Override
	public Object clone()
	{ return copy(); }

	private boolean equalsValue(PointF4 other)
	{
		// Uses float ==, so a NaN coordinate never compares equal and 0.0f equals -0.0f.
		return x == other.x && y == other.y;
	}

	@Override
	public int hashCode()
	{
		return HashUtils.combine(x, y);
	}

	@Override
	public boolean equals(Object t)
	{
		if (ObjectExt.isSameReference(null, t))
			return false;
		if (ObjectExt.isSameReference(this, t))
			return true;
		if (!(t instanceof PointF4))
			return false;
		return equalsValue((PointF4) t);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		// The cast throws ClassCastException when target is not a PointF4.
		copyInto((PointF4) target);
	}
}
