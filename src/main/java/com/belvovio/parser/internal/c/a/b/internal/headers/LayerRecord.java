package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
*  Represents a Layer record.
*/
public class LayerRecord extends BaseMaskRecord
{
	/**
	* Gets the level, stored in bits 1 to 7 of the flags.
	*/
	public final byte getLevel()
	{
		// Masks bits 1 to 7 and shifts them down, giving 0 to 127; for example, raw flags 0x0B
		// give (0x0A >> 1) = 5.
		return (byte)((getRawFlags() & 0xFE) >> 1);
	}

	public final void setLevel(byte value)
	{
		// Clears bits 1 to 7 first so that OR-ing in the new level cannot leave old bits set; bit
		// 0, the visible flag, is kept.
		setFlagsA((short)(getRawFlags() & 0xFFFFFF01));
		// The level is shifted into bits 1 to 7; any bits pushed past bit 7 are dropped by the
		// byte cast.
		setFlagsA((short)(getRawFlags() | TypeUtils.toInt(Byte.valueOf((byte)(TypeUtils.toInt(Byte.valueOf(value), 6) << 1)), 6)));
	}

	/**
	* Gets a value indicating whether the layer is visible.
	*/
	public final boolean isVisible()
	{
		return isBitSet(0);
	}

	public final void setVisible(boolean value)
	{
		// Bit 0 shares the low end of the flags with the level field and must not be disturbed by
		// setLevel.
		setBit(0, value);
	}

	public LayerRecord(SegmentHeader header)
	{
		super(header);
	}
}
