package com.belvovio.parser.internal.c.a.ms.System.Drawing;

import com.belvovio.parser.internal.c.a.ms.lang.Struct;

/**
 * A point in floats, as System.Drawing.PointF.
 */
public class PointF extends Struct<PointF>
{
	private float x;
	private float y;

	public PointF()
	{
	}

	public PointF(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	@Override
	public void CloneTo(PointF that)
	{
		// Copies into an existing instance, so the target keeps its identity while taking this
		// value.
		that.x = x;
		that.y = y;
	}

	@Override
	public PointF Clone()
	{
		return new PointF(x, y);
	}
}
