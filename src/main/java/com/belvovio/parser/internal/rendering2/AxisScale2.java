/*
 * Reads an axis's minimum and maximum from a ScaleSource at the owner key's index, and reports
 * them either raw or multiplied by an adjustable scale factor.
 */
package com.belvovio.parser.internal.rendering2;

final class AxisScale2
{
	private float max;
	private float positive;
	private float min;
	private float scale;
	private float extent;
	private boolean negative;
	private LayoutKey owner;

	public AxisScale2(LayoutKey owner, ScaleSource source)
	{
		// The scale starts at 1, so each scaled getter returns the raw value until setScale is
		// called.
		scale = 1;

		this.owner = owner;
		float min = source.getMinValue(this.owner.getIndex());
		float max = source.getMaxValue(this.owner.getIndex());

		// The flag is set if either bound is below zero, and positive clamps max at zero, so a max
		// of -5 gives negative true and positive 0.
		this.negative = max < 0 || min < 0;
		this.positive = max >= 0 ? max : 0;
		this.max = max;
		this.min = min;
	}

	public final LayoutKey getOwner()
	{
		return owner;
	}

	public final float getMax()
	{
		return max;
	}

	public final float getPositive()
	{
		return positive;
	}

	public final float getMin()
	{
		return min;
	}

	public final boolean isNegative()
	{
		return negative;
	}

	public final void setScale(float _scale)
	{
		scale = _scale;
	}

	public final float getExtent()
	{
		return extent;
	}

	public final void setExtent(float value)
	{
		extent = value;
	}

	public final float getScaledMax()
	{
		return max * scale;
	}

	public final float getScaledPositive()
	{
		return positive * scale;
	}

	public final float getScaledExtent()
	{
		return extent * scale;
	}
}
