/*
 * Scale mask record storing an angle in the header's low byte, the same layout RotationRecord
 * uses.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
* Represents a scale record.
*/
public class ScaleRecord extends BaseMaskRecord
{
    /**
    * Gets the angle.
    */
    public final byte getAngle()
	{
        // No other state; both accessors delegate to the inherited low-byte methods.
        return TypeUtils.toByte(Byte.valueOf(getLowByte()), 6);
    }

    public final void setAngle(byte value)
	{
        setLowByte(value);
    }

    public ScaleRecord(SegmentHeader header)
	{
        super(header);
    }
}
