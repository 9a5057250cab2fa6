package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

/**
 Wraps a linear gradient brush.
 */
public final class PenWrapper extends GraphicsObject
{
	private LinearGradientBrush pen;

	public PenWrapper(RectangleF2 rect, Color2 c1, Color2 c2, float angle)
	{
		this.pen = new LinearGradientBrush(
				rect.getRectangle(),
				c1.getColor(),
				c2.getColor(),
				angle
		);
	}

	/**
	 * Used only by deepClone, which sets the brush field right after construction.
	 */
	private PenWrapper()
	{
	}

	/**
	 * Gets the blend factors of the gradient.
	 */
	public final FloatArrayPair getBrush()
	{
		return this.pen.getBlendFactors();
	}

	/**
	 Gets or sets a flag, specifying whether to correct brush gamma.
	 */
	public final boolean isVisible()
	{
		return this.pen.getGammaCorrection();
	}

	public final void setVisible(boolean value)
	{
		this.pen.setGammaCorrection(value);
	}

	/**
	 * Gets the colors of the gradient.
	 *
	 * @return An array of the gradient colors.
	 */
	public final Color2[] getEndpoints()
	{
		return this.pen.getColors();
	}

	/**
	 * Gets the color blend of the gradient.
	 */
	public final ArrayBuffer getDashStyle()
	{
		return this.pen.getColorBlend();
	}

	/**
	 * Sets the color blend of the gradient.
	 */
	public final void setDashStyle(ArrayBuffer v)
	{
		this.pen.setColorBlend(v);
	}

	/**
	 * Gets the rectangle of the gradient.
	 */
	public final RectangleF2 getContext()
	{
		return this.pen.getRectangle();
	}

	/**
	 * Gets or sets the transform of the brush.
	 */
	public final Matrix2 getPaint()
	{
		return this.pen.getTransform();
	}

	public final void setPaint(Matrix2 c)
	{
		this.pen.setTransform(c);
	}

	/**
	 * Gets the wrap mode of the brush.
	 */
	public final int getLineCap()
	{
		return this.pen.getWrapMode();
	}

	/**
	 * Sets the wrap mode of the brush.
	 */
	public final void setLineCap(int mode)
	{
		this.pen.setWrapMode(mode);
	}

	/**
	 * Returns the wrapped brush.
	 *
	 * @return the brush
	 */
	@Override
	public Paint2 getPaintSource()
	{
		return this.pen;
	}

	@Override
	public Object deepClone()
	{
		PenWrapper b = new PenWrapper();
		// The brush is deep-cloned, so the copy never shares the brush with this wrapper, and
		// disposing one does not affect the other.
		b.pen = (LinearGradientBrush)this.pen.deepClone();

		return b;
	}

	@Override
	public void dispose()
	{
		this.pen.dispose();
	}

	private boolean isSameAs(PenWrapper other)
	{
		// Equality depends only on the wrapped brush, matching hashCode.
		return ObjectUtils.referenceOrEquals(this.pen, other.pen);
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

		return ObjectCasts.isInstanceOf(obj, PenWrapper.class) && isSameAs((PenWrapper)obj);
	}

	@Override
	public int hashCode()
	{
		// Kept consistent with equals: wrappers whose brushes are equal hash the same.
		return pen != null ? pen.hashCode() : 0;
	}
}
