/*
 * Holds four float margins (left, top, right, bottom) where NaN marks an unset side. Callers fill
 * gaps from defaults, scale the values, convert them to Margins, and copy or compare them by value
 * through both the lowercase and the capitalized clone methods that the base type declares.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

class CropMargins extends ObservableBase
{
	public static final CropMargins ZERO = new CropMargins(
		0,
		0,
		0,
		0);

	public float left;

	public float top;

	public float right;

	public float bottom;

	/**
	 * Replaces each NaN side separately from defaults and returns a new instance; for example,
	 * left NaN with defaults.left 5 gives left 5, while the other sides keep their own values.
	 */
	public final CropMargins withDefaults(CropMargins defaults)
	{
		return new CropMargins(
			com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(left) ? defaults.left : left,
			com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(top) ? defaults.top : top,
			com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(right) ? defaults.right : right,
			com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(bottom) ? defaults.bottom : bottom);
	}

	public CropMargins()
	{
	}

	/**
	 * The first point supplies left and top, the second supplies right and bottom.
	 */
	public CropMargins(PointF3 pointFL, PointF3 pointFR)
	{
		left = pointFL.X;
		top = pointFL.Y;
		right = pointFR.X;
		bottom = pointFR.Y;
	}

	public CropMargins(float left, float top, float right, float bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Multiplies every side and returns a new instance, leaving the input unchanged; (1, 2, 3, 4)
	 * scaled by 2 gives (2, 4, 6, 8).
	 */
	public static CropMargins scale(CropMargins cropMargins, float scale)
	{
		return new CropMargins(cropMargins.left * scale, cropMargins.top * scale, cropMargins.right * scale, cropMargins.bottom * scale);
	}

	public final Margins toMargins()
	{
		return new Margins(left, top, right, bottom);
	}

	/**
	 * True only when no side is NaN; the non-short-circuit | evaluates all four checks.
	 */
	public final boolean hasValue()
	{
		return !(com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(left) |
			com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(top) |
			com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(right) |
			com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(bottom));
	}

	@Override
	public String toString()
	{
		return com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format("{0} {1} {2} {3}", new Object[]{left, top, right, bottom});
	}

	public void copyTo(CropMargins $result)
	{
		$result.left = left;
		$result.top = top;
		$result.right = right;
		$result.bottom = bottom;
	}

	public CropMargins copy()
	{
		CropMargins $result = new CropMargins();
		copyTo($result);
		return $result;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	/**
	 * Uses float ==, so a side holding NaN never matches, even against an identical NaN.
	 */
	private boolean sameValues(CropMargins other)
	{
		return
			other.left == left &&
				other.top == top &&
				other.right == right &&
				other.bottom == bottom;
	}

	@Override
	public int hashCode()
	{
		return HashUtils.hash(left, top, right, bottom);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils.isSameReference(null, obj)) return false;
		// The reference check comes before sameValues, so an instance with NaN sides still equals
		// itself.
		if (com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils.isSameReference(this, obj)) return true;
		if (!(obj instanceof CropMargins)) return false;
		return sameValues((CropMargins) obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object memberwiseClone)
	{
		copyTo((CropMargins) memberwiseClone);
	}
}
