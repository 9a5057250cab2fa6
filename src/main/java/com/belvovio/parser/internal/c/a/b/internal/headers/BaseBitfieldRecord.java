package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
*  Represents a base Bitfield record.
*/
public abstract class BaseBitfieldRecord extends SegmentHeader
{

	/**
	* Gets or sets the four bits at positions 8 to 11 of the flags.
	*
	*/
	final byte getBits()
	{
		// Masks with 0x0F00 and shifts down by 8; for example, raw flags 0x0A34 give 0x0A, which
		// is 10.
		return (byte)((((getRawFlags()) & (0x0F00)) >> 8));

	}

	final void setBits(byte value)
	{
		// Keeps only four bits and moves them to bits 8 to 11; for example, 0x1F becomes 0x0F00.
		short bits = (short)((TypeUtils.toInt(value, 6) & 0xf) << 8);
		// Clears bits 8 to 11 first so that the following OR replaces the old value instead of
		// merging with it.
		setFlagsA((short)(getRawFlags() & 0xF0FF));
		setFlagsA((short)(getRawFlags() | bits));
	}

	protected BaseBitfieldRecord(SegmentHeader segmentHeader)
	{
		super(segmentHeader);
	}
}
