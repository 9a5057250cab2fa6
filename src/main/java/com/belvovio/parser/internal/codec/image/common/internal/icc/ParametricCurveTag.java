/*
 * A multi-channel lookup tag that reads its count as an int and its values as 16-bit entries
 * scaled to floats. It reports kind 2, claims to be parametric, and accepts only its own type
 * signature.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.codec.image.common.internal.util.TypeUtils;

/**
 Lookup table tag whose values are read as 16-bit numbers.
 */
class ParametricCurveTag extends MultiChannelTag
{
    @Override
    protected int readCount(ProfileReader reader)
    {
        return reader.readInt();
    }

    @Override
    protected float[] readValues(ProfileReader reader, int channels)
    {
        // Each entry becomes raw/65535 through ProfileReader.readU16Floats, so 0 maps to 0.0 and
        // 65535 maps to 1.0.
        return reader.readU16Floats(TypeUtils.toInt(channels, 8));
    }

    @Override
    protected byte getKind()
    {
        return 2;
    }

    @Override
    public boolean isParametric()
    {
        return true;
    }

    @Override
    protected void checkSignature()
    {
        if (tagType != 1835430962)
        {
            throw new ProfileTypeException();
        }
    }
}
