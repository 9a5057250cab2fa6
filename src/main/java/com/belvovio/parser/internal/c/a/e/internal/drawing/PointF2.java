/*
 * Mutable float point with the same copy and clone plumbing as the integer point: copy builds a
 * fresh instance and copyTo writes x and y into it. Equality compares both coordinates with float
 * ==, so NaN never matches and 0.0 equals -0.0.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.shared.core.runtime.system.Struct;

public class PointF2 extends Struct
{
	private static final PointF2 Empty = new PointF2();
	private float x;
	private float y;

	public PointF2()
	{
	}

	public PointF2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float getX()
	{
		return x;
	}

	public void setX(float value)
	{
		this.x = value;
	}

	public float getY()
	{
		return y;
	}

	public void setY(float value)
	{
		this.y = value;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof PointF2))
			return false;

		PointF2 planObj = ((PointF2)obj).copy();
		// Besides the coordinates, ObjectHelper.getType must report the same type for both
		// objects.
		return planObj.getX() == getX() && planObj.getY() == getY()
				&& ObjectHelper.getType(planObj).isEqual(ObjectHelper.getType(this));
	}

	@Override
	public int hashCode()
	{
		// Shift binds tighter than & and |, so this is ((int)x << 16) | ((int)y & 0xffff);
		// fractions are dropped, e.g. (2.7, 3.9) gives 2<<16 | 3 = 131075.
		return (int) x << 16 | (int) y & 0xffff;
	}

	@Override
	public String toString()
	{
		return StringHelper.format(CultureInfo2.getCulture(), "{{X={0}, Y={1}}}", new Object[] { x, y });
	}

	public void copyTo(PointF2 obj)
	{
		obj.x = x;
		obj.y = y;
	}

	public PointF2 copy()
	{
		PointF2 copy = new PointF2();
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
		return this.copy();
	}

	@Override
	public void CloneTo(Object obj)
	{
		copyTo((PointF2)obj);
	}
}
