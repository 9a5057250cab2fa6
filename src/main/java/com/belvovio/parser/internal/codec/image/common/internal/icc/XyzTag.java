/*
 * Reads a tag holding one XYZ color. After the signature check and the reserved field, it divides
 * each of three 32-bit fields by 65536 to get the x, y and z components. getXyz returns the held
 * object itself, so changes made through it alter the tag.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.codec.image.common.internal.util.TypeUtils;

/**
 * Tag holding a single XYZ value.
 */
class XyzTag extends ValueReaderBase
{
    private XyzColor xyz = new XyzColor();

    @Override
    public void read(ProfileReader reader)
    {
        this.tagType = TypeUtils.toInt(reader.readLong(), 10);
        this.checkSignature();
        this.reserved = reader.readLong();
        this.xyz.x = TypeUtils.toScaledInt(reader.readLong(), 10) / 65536f;
        this.xyz.y = TypeUtils.toScaledInt(reader.readLong(), 10) / 65536f;
        this.xyz.z = TypeUtils.toScaledInt(reader.readLong(), 10) / 65536f;
    }

    @Override
    protected void checkSignature()
    {
        if (tagType != 1482250784)
        {
            throw new ProfileTypeException();
        }
    }

    public XyzColor getXyz()
    {
        return xyz;
    }
}
