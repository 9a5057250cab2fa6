/*
 * Pairs a GraphicsContext with a Paint2 as one value object. A copy shares the same two references
 * rather than duplicating the objects. Equality and the hash code both use exactly these two
 * fields, so equal instances hash alike.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class DrawParams extends ObservableBase
{
	public GraphicsContext first;

	public Paint2 second;

	public DrawParams()
	{
	}

	public void copyTo(DrawParams other)
	{
		other.first = first;
		other.second = second;
	}

	public DrawParams copy()
	{
		DrawParams other = new DrawParams();
		this.copyTo(other);
		return other;
	}

	@Override
	public Object clone()
	{
		return this.copy();
	}

	/**
	 * Compares field by field through ObjectUtils.referenceOrEquals; other is never null here
	 * because equals rejects null before calling this.
	 */
	private boolean valueEquals(DrawParams other)
	{
		return ObjectUtils.referenceOrEquals(other.first, first) && ObjectUtils.referenceOrEquals(other.second, second);
	}

	@Override
	public int hashCode()
	{
		return HashUtils.hash(first, second);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}

		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}

		if (!(obj instanceof DrawParams))
		{
			return false;
		}

		return this.valueEquals((DrawParams)obj);
	}


	/**
	 * Clone and clone both return a new instance built through copy.
	 */
	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object o)
	{
		// Throws ClassCastException if the argument is not a DrawParams.
		copyTo((DrawParams)o);
	}


}
