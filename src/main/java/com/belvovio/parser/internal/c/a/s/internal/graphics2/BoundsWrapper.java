package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;

/**
 Wraps a brush.
 */
public final class BoundsWrapper extends GraphicsObject
{
	private SymbolPaint geometry;

	/**
	 * Only deepClone can create an instance; it sets the brush field immediately.
	 */
	private BoundsWrapper()
	{
	}

	/**
	 * Gets the stroke color of the brush.
	 *
	 * @return the stroke color
	 */
	public final Color2 getLowerBound()
	{
		return this.geometry.getStrokeBrush();
	}

	/**
	 * Gets the fill color of the brush.
	 *
	 * @return the fill color
	 */
	public final Color2 getUpperBound()
	{
		return this.geometry.getFillBrush();
	}

	/**
	 * Gets the type of the brush.
	 *
	 * @return the type
	 */
	public final int getSegmentCount()
	{
		return this.geometry.getType();
	}

	/**
	 * Returns the wrapped brush.
	 *
	 * @return the brush
	 */
	@Override
	public Paint2 getPaintSource()
	{
		return this.geometry;
	}

	@Override
	public Object deepClone()
	{
		BoundsWrapper copy = new BoundsWrapper();
		// The clone owns its own brush, so disposing either wrapper leaves the other usable.
		copy.geometry = (SymbolPaint)this.geometry.deepClone();

		return copy;
	}

	@Override
	public void dispose()
	{
		this.geometry.dispose();
	}

	private boolean isSameAs(BoundsWrapper other)
	{
		return ObjectUtils.referenceOrEquals(this.geometry, other.geometry);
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

		return ObjectCasts.isInstanceOf(obj, BoundsWrapper.class) && isSameAs((BoundsWrapper)obj);
	}

	@Override
	public int hashCode()
	{
		return geometry != null ? geometry.hashCode() : 0;
	}
}
