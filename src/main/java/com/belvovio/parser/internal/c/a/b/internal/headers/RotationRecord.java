/*
 * Rotation mask record whose angle lives in the header's low byte.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
*  Represents a rotation record.
*/
public class RotationRecord extends BaseMaskRecord
{

    /**
    * Gets the angle.
    */
    public final byte getAngle()
	{
        // Reads the low byte and passes it through TypeUtils.toByte; setAngle writes its argument
        // back directly with setLowByte.
        return TypeUtils.toByte(Byte.valueOf(getLowByte()), 6);
    }

    public final void setAngle(byte value)
	{
        setLowByte(value);
    }

    public RotationRecord(SegmentHeader header)
	{
        super(header);
    }
}
