/*
 * Reads a tone curve tag and maps one channel value through it. read checks the type signature,
 * then stores a count-prefixed list of 16-bit entries scaled into floats. apply treats an empty
 * list as identity and a single entry as a gamma exponent. It treats a longer list as evenly
 * spaced samples and interpolates linearly between them. isIdentity decides the same three cases
 * directly, without calling apply.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.codec.image.common.internal.util.TypeUtils;

/**
 Tone reproduction curve.
 */
class CurveTag extends ToneCurve
{
    public CurveTag()
    {
    }

    @Override
    public void read(ProfileReader reader)
    {
        // The fields must be consumed in this order: type, reserved, entry count, then the
        // entries.
        this.tagType = TypeUtils.toInt(reader.readLong(), 10);
        this.checkSignature();
        this.reserved = reader.readLong();
        this.values = reader.readU16Floats(TypeUtils.toInt(reader.readLong(), 10));
    }

    @Override
    protected void checkSignature()
    {
        if (tagType != 1668641398)
        {
            throw new ProfileTypeException();
        }
    }

    @Override
    public boolean isIdentity()
    {
        if (getValues().length == 0)
        {
            return true;
        }
        if (getValues().length == 1)
        {
            // read divided the raw entry by 65535, so multiplying by 65535 and dividing by 256
            // gives raw/256 as the gamma. For example, a raw 256 gives exactly 1.0.
            return ColorHelper.isIdentityValue(this.values[0] * 65535 / 256.0f);
        }
        else
        {
            int max = this.values.length - 1;
            for (int i = 0; i < this.values.length; i++)
            {
                // A table counts as identity when each entry i equals i/(length-1) within 1e-7.
                // For example, a three-entry table of 0, 0.5 and 1 is identity.
                if (MathUtil.abs(this.values[i] - ((float) i / (float) max)) > 0.0000001f)
                {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public float apply(float source)
    {
        // The input is clamped into [0, 1] first, so the scaled position below stays within the
        // table.
        if (source < 0)
        {
            source = 0;
        }
        if (source > 1)
        {
            source = 1;
        }
        if (this.values.length == 0)
        {
            return source;
        }
        if (this.values.length == 1)
        {
            // gamma value
            return (float) MathUtil.pow(source, (float) (this.values[0] * 65535.0 / 256.0));
        }
        else
        {
            int max = this.values.length - 1;
            // With five entries, max is 4, and a source of 0.6 scales to 2.4. With index 2, t is
            // 0.4, so the result lies 40% of the way from values[2] to values[3].
            int index = TypeUtils.toInt(source * (float) max, 13);
            if (index != max)
            {
                float t = source * (float) max - (float) index;
                float v0 = this.values[index];
                float v1 = this.values[index + 1];
                float res = v0 + ((v1 - v0) * t);
                // The interpolated result is capped at 1 but has no lower bound here.
                if (res > 1)
                {
                    res = 1;
                }
                return res;
            }
            else
            {
                // A source of exactly 1 lands on the last entry, which has no successor to
                // interpolate with, so that entry is returned as is.
                return this.values[index];
            }
        }
    }
}
