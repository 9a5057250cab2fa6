/*
 * Extends the base bounds with a second size and offset, recorded by saveState. Scaling and
 * translating update both sets. The scale factors divide the current base size by the saved size,
 * so the saved state is the reference the current bounds are measured against. copyBounds carries
 * both sets over to the copy.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;

class ScaledBounds extends ShapeBounds2
{
	private double height;
	private double width;
	private double offsetX;
	private double offsetY;


	/**
	 * Builds a matrix from the negated center, the given x and y, and the packSize point. This is
	 * the same pattern scale uses for the offset, except it starts from getCenter instead of
	 * packSize.
	 */
	final Matrix2 toPath(double x, double y)
	{
		Matrix2 m = new Matrix2();
		long center = getCenter();
		long scaledCenter = packSize();
		// Points are packed into a long: the low 32 bits hold the x float bits
		m.rotate(-Float.intBitsToFloat((int)center), -FixedPoint.unpackY(center), 1);
		m.translate((float)x, (float)y, 1);
		m.rotate(Float.intBitsToFloat((int)scaledCenter), FixedPoint.unpackY(scaledCenter), 
			1);
		return m;
	}


	final void saveState()
	{
		width = getWidth();
		height = getHeight();
		offsetX = getX();
		offsetY = getY();
	}

	@Override
	final void scale(double x, double y)
	{
		super.scale(x, y);
		Matrix2 m = new Matrix2();
		long scaledCenter = packSize();
		m.rotate(-Float.intBitsToFloat((int)scaledCenter), -FixedPoint.unpackY(scaledCenter), 
			1);
		m.translate((float)x, (float)y, 1);
		m.rotate(Float.intBitsToFloat((int)scaledCenter), FixedPoint.unpackY(scaledCenter), 
			1);
		// The saved offset is mapped through the matrix so it follows the base bounds. The saved
		// size is multiplied directly, so a width of 10 scaled by x = 2 becomes 20.
		unpackOffset(m.transform(packOffset()));
		width *= x;
		height *= y;
	}

	@Override
	final ShapeBounds2 copyBounds()
	{
		ScaledBounds c = new ScaledBounds();
		copyTo(c);
		return c;
	}

	@Override
	final void translate(float x, float y)
	{
		super.translate(x, y);
		// The saved offset moves with the base bounds so getCenter stays in step after a
		// translation.
		offsetX += x;
		offsetY += y;
	}

	private void copyTo(ScaledBounds c)
	{
		super.copyTo(c);
		c.height = height;
		c.width = width;
		c.offsetX = offsetX;
		c.offsetY = offsetY;
	}

	final double getScaledWidth()
	{
		return width;
	}

	final void setScaledWidth(double value)
	{
		width = value;
	}

	final double getScaledHeight()
	{
		return height;
	}

	final void setScaledHeight(double value)
	{
		height = value;
	}

	private long packOffset()
	{
		return FixedPoint.pack((float) offsetX, (float) offsetY);
	}

	private void unpackOffset(long value)
	{
		long v = value;
		offsetX = Float.intBitsToFloat((int)v);
		offsetY = FixedPoint.unpackY(v);
	}

	final double getOffsetX()
	{
		return offsetX;
	}

	final void setOffsetX(double value)
	{
		offsetX = value;
	}

	final double getOffsetY()
	{
		return offsetY;
	}

	final void setOffsetY(double value)
	{
		offsetY = value;
	}

	private float computeHeightScale()
	{
		return (FloatUtil.isZero(getHeight()) || FloatUtil.isZero(height)) ? 1.0f : 
			(float)(getHeight() / height);
	}

	private float computeWidthScale()
	{
		// Returns 1 when either width is zero. Otherwise a base width of 30 over a saved width of
		// 20 gives 1.5.
		return (FloatUtil.isZero(getWidth()) || FloatUtil.isZero(width)) ? 1.0f : 
			(float)(getWidth() / width);
	}

	@Override
	final float getScaleX()
	{
		return computeWidthScale();
	}

	@Override
	final float getScaleY()
	{
		return computeHeightScale();
	}

	final long getCenter()
	{
		// A saved size of zero, as before any saveState, falls back to the base size. With offsetX
		// 4 and width 10, the center x is 9.
		double width = (this.width == 0) ? getWidth() : this.width;
		double height = (this.height == 0) ? getHeight() : this.height;
		return FixedPoint.pack((float)(offsetX + width / 2), 
			(float)(offsetY + height / 2));
	}
}
