package com.belvovio.parser.internal.c.a.b.internal.headers;

/**
*  Represents a graphics path offset record.
*/
public class OffsetRecord extends BaseShapeRecord
{
	/**
	* Gets a value indicating whether [enabled].
	*/
	public final boolean isEnabled()
	{
		// Read-only flag at bit 13; this record offers no setter for it.
		return isBitSet(13);
	}

	/**
	* Gets the x screen offset.
	*/
	private float x;
	public final float getX()
	{
		return x;
	}

	public final void setX(float value)
	{
		// Offsets are stored as floats with no range check.
		x = value;
	}

	/**
	* Gets the y screen offset.
	*/
	private float y;
	public final float getY()
	{
		return y;
	}

	public final void setY(float value)
	{
		y = value;
	}

	public OffsetRecord(SegmentHeader header)
	{
		super(header);
	}
}
