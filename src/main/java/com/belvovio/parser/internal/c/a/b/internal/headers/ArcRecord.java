package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
*  Represents a graphics path arc record.
*/
public class ArcRecord extends BaseBitfieldRecord
{
	/**
	* Gets the angle.
	*/
	public final byte getAngle()
	{
		// The angle is only the four bits 8 to 11, so it is always 0 to 15.
		return TypeUtils.toByte(Byte.valueOf(getBits()), 6);
	}

	public final void setAngle(byte value)
	{
		// Only the low four bits of the value are kept.
		setBits(value);
	}

	/**
	* Gets the opcode.
	*/
	public final byte getOpcode()
	{
		return getByteValue();
	}

	public final void setOpcode(byte value)
	{
		setByteValue(value);
	}

	public ArcRecord(SegmentHeader header)
	{
		super(header);
	}
}
