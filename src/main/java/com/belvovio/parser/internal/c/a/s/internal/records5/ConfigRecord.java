/*
 * Configuration item whose setters store raw values, except the reserved and padding setters,
 * which accept one fixed value each and otherwise throw an ArgumentException, leaving the field
 * unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ShortRectangle;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

/**
 Configuration record.

*/
public class ConfigRecord extends Item
{
	/**
	 Reserved value; only 0x9AC6CDD7 (as unsigned 32-bit) is accepted.
	*/
	private long privateReserved;
	public final void setReserved(long value)
	{
		// Only the low 32 bits are compared, so a long whose low 32 bits match passes even with
		// higher bits set, and that unmasked value is what gets stored.
		if ((value & 0xffffffffL) != 2596720087L)
		{
			throw new ArgumentException("This value MUST be 0x9AC6CDD7");
		}
		else
		{
			privateReserved = value;
		}
	}
	private short privateMode;
	public final short getMode()
	{
		return privateMode;
	}
	public final void setMode(short value)
	{
		privateMode = value;
	}
	private ShortRectangle privateStyle;
	public final ShortRectangle getStyle()
	{
		return privateStyle;
	}
	public final void setStyle(ShortRectangle value)
	{
		privateStyle = value;
	}
	private int privateExtent;

	/**
	 Gets the extent.

	@return The extent.
	*/
	public final int getExtent()
	{
		return privateExtent;
	}

	/**
	 Sets the extent.

	@param value The extent.
	*/
	public final void setExtent(int value)
	{
		privateExtent = value;
	}
	/**
	 Zero padding; only 0 is accepted.
	*/
	private int privatePadding;
	public final void setPadding(int value)
	{
		// Any nonzero value, for example 1, throws before the field is written.
		if (value != 0)
		{
			throw new ArgumentException("MUST be 0x00000000");
		}
		else
		{
			privatePadding = value;
		}
	}
	private short privateTag;
	public final short getTag()
	{
		return privateTag;
	}
	public final void setTag(short value)
	{
		privateTag = value;
	}

	public final int getPadding()
	{
		return 22;
	}
}
