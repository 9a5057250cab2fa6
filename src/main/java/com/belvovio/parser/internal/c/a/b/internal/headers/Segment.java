package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

/**
* Represents the header for a segment.
*/

public class Segment extends BaseStyleRecord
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
		// Bit 14 is the lock flag for this record; bit 11 is the hidden flag, so the two never
		// overlap.
		setBit(14, value);
	}

	/**
	* Gets a value indicating whether the image is hidden.
	*/
	public final boolean isHidden()
	{
		return isBitSet(11);
	}

	public final void setHidden(boolean value)
	{
		setBit(11, value);
	}

	/**
	* Gets the segment kind.
	*/
	public final byte getKind()
	{
		return getByteValue();
	}

	public final void setKind(byte value)
	{
		// Kind shares the byte value held by the base header rather than a separate field.
		setByteValue(value);
	}

	/**
	* Gets the count.
	*/
	private int count;
	public final int getCount()
	{
		return count;
	}

	public final void setCount(int value)
	{
		count = value;
	}

	/**
	* Gets the brush.
	*/
	private ArrayUtils brush;
	public final ArrayUtils getBrush()
	{
		return brush;
	}

	public final void setBrush(ArrayUtils value)
	{
		// The brush reference is stored as given, without copying.
		brush = value;
	}

	public Segment(SegmentHeader header)
	{
		super(header);
	}
}
