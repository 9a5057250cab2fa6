package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.formats.imaging.graphics.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

/**
*  A Gradient record.
*/
public class GradientRecord extends BaseStyleRecord
{
	/**
	* Gets a value indicating whether the image is locked.
	*/
	public final boolean isLocked()
	{
		return isBitSet(14);
	}

	public final void setLocked(boolean value)
	{
		setBit(14, value);
	}

	/**
	* Gets the kind.
	*/
	public final byte getKind()
	{
		return getByteValue();
	}

	public final void setKind(byte value)
	{
		setByteValue(value);
	}

	/**
	* Gets the width of the gradient.
	*/
	private float width;
	public final float getWidth()
	{
		return width;
	}

	public final void setWidth(float value)
	{
		width = value;
	}

	/**
	* Gets the height of the gradient.
	*/
	private float height;
	public final float getHeight()
	{
		return height;
	}

	public final void setHeight(float value)
	{
		// Rejects values outside the closed range -360 to 360; the bounds themselves are accepted
		// and the stored height is left unchanged on failure.
		if (value < -360 || value > 360)
		{
			throw new ArgumentOutOfRangeException2("value");
		}

		height = value;
	}

	/**
	* Gets the fill bounds.
	*/
	private RectangleF2 fill = new RectangleF2();
	public final RectangleF2 getFill()
	{
		return fill;
	}

	public final void setFill(RectangleF2 value)
	{
		// Copies into the existing instance, so a caller holding the result of getFill sees the
		// change and the argument is not kept.
		value.copyTo(fill);
	}

	public GradientRecord(SegmentHeader header)
	{
		super(header);
	}
}
