/*
 * Reads a tag holding one XYZ triple stored as three signed 16.16 fixed-point numbers after the
 * signature and a 32-bit field.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class XyzTag extends CurveSet
{
    private CieXyzValue xyz = new CieXyzValue();

    @Override
    public void read(tagReader reader)
    {
        signature = TypeHelper.castToInt32(reader.readUInt32(), 10);
        validateSignature();
        offset = reader.readUInt32();
        // Each word is reinterpreted as signed before dividing by 65536, so 0x00010000 reads as
        // 1.0 and 0xFFFF0000 as -1.0.
        xyz.xValue = TypeHelper.toSignedInt32(reader.readUInt32(), 10) / 65536.0F;
        xyz.yValue = TypeHelper.toSignedInt32(reader.readUInt32(), 10) / 65536.0F;
        xyz.zValue = TypeHelper.toSignedInt32(reader.readUInt32(), 10) / 65536.0F;
    }

    @Override
    protected void validateSignature()
    {
        if (signature != 0x58595a20)
        {
            throw new InvalidProfileException();
        }
    }

    public CieXyzValue getXyz()
    {
        return xyz;
    }
}
