package com.belvovio.parser.internal.c.a.ms.System.Drawing;

import com.belvovio.parser.internal.c.a.ms.lang.Struct;

/**
 * Width and height in floats, as System.Drawing.SizeF.
 */
public class SizeF extends Struct<SizeF>
{
	private float width;
	private float height;

	public SizeF()
	{
	}

	public SizeF(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	@Override
	public void CloneTo(SizeF that)
	{
		// Overwrites both fields of that. The float fields are copied by value, so the two objects
		// stay independent afterwards.
		that.width = width;
		that.height = height;
	}

	@Override
	public SizeF Clone()
	{
		return new SizeF(width, height);
	}
}
