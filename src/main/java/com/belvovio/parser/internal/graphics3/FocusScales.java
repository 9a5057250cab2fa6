/*
 * Stores a pair of focus scale factors with a count, and provides value equality, hashing, text
 * and a fixed byte size.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public final class FocusScales extends GraphicsObjectBase
{
	private float focusScaleX;

	public final float getFocusScaleX()
	{
		return focusScaleX;
	}

	public final void setFocusScaleX(float value)
	{
		focusScaleX = value;
	}

	private float focusScaleY;

	public final float getFocusScaleY()
	{
		return focusScaleY;
	}

	public final void setFocusScaleY(float value)
	{
		focusScaleY = value;
	}

	/**
	 * Kept as a long, though byteSize reserves only four bytes for it.
	 */
	private long focusScaleCount;

	public final long getFocusScaleCount()
	{
		return focusScaleCount;
	}

	public final void setFocusScaleCount(long value)
	{
		focusScaleCount = value;
	}

	private boolean isSameScale(FocusScales other)
	{
		// Floats are compared through FloatHelper.areEqual, and the count must match exactly.
		return FloatHelper.areEqual(focusScaleX, other.focusScaleX) && FloatHelper.areEqual(focusScaleY, other.focusScaleY) && focusScaleCount == other.focusScaleCount;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj)) { return false; }
        if (ObjectUtils.isSameReference(this, obj)) { return true; }
        // Because the class is final, the instance check accepts only FocusScales objects.
        return ObjectCasts.isInstanceOf(obj, FocusScales.class) && isSameScale((FocusScales)obj);
	}

	@Override
	public int hashCode()
	{
		// The X and Y hashes are combined with the 397 multiplier. The count, truncated to int, is
		// then folded in the same way.
		return (FloatHelper.getHashCode(focusScaleX) * 397 ^ FloatHelper.getHashCode(focusScaleY)) * 397 ^ (int)focusScaleCount;
	}

	@Override
	public String toString()
	{
		return StringHelper.format("FocusScaleX: {0}, FocusScaleY: {1}, FocusScaleCount: {2}", new Object[] { focusScaleX, focusScaleY, focusScaleCount });
	}
	
	@Override
	public int byteSize()
	{
		return 12; // count, X scale and Y scale, four bytes each
	}
}
