package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;

/**
*  Represents a pattern record.
*/
public class PatternRecord extends BaseStyleRecord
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
		// Same bit 14 lock position as the other style records.
		setBit(14, value);
	}

	/**
	* Gets the pattern code.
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

	public PatternRecord(SegmentHeader header)
	{
		super(header);
	}
}
