/*
 * Stores six floats forming a 2x3 affine transform. It compares them field by field, hashes them
 * in a fixed order and prints them as two rows. toMatrix is how brush code turns this parsed form
 * into the AffineMatrix used for rendering. getSize reports a constant 24 bytes, matching six
 * 4-byte floats.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.rendering.AffineMatrix;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.FloatHelper;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.StringHelper;

public final class Matrix2 extends GraphicsObjectBase
{
    private float m11;

    public final float getM11()
    {
        return m11;
    }

    public final void setM11(float value)
    {
        m11 = value;
    }

    private float m12;

    public final float getM12()
    {
        return m12;
    }

    public final void setM12(float value)
    {
        m12 = value;
    }

    private float m21;

    public final float getM21()
    {
        return m21;
    }

    public final void setM21(float value)
    {
        m21 = value;
    }

    private float m22;

    public final float getM22()
    {
        return m22;
    }

    public final void setM22(float value)
    {
        m22 = value;
    }

    private float m13;

    public final float getM13()
    {
        return m13;
    }

    public final void setM13(float value)
    {
        m13 = value;
    }

    private float m23;

    public final float getM23()
    {
        return m23;
    }

    public final void setM23(float value)
    {
        m23 = value;
    }

    private boolean equalsMatrix(Matrix2 other)
    {
        // Each of the six floats is compared through FloatHelper.areEqual, and all six must match.
        return FloatHelper.areEqual(m11, other.m11) && FloatHelper.areEqual(m12, other.m12) && FloatHelper.areEqual(m21, other.m21) && FloatHelper.areEqual(m22, other.m22) && FloatHelper.areEqual(m13, other.m13) && FloatHelper.areEqual(m23, other.m23);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }
        return (ObjectCasts.isInstanceOf(obj, Matrix2.class)) && (equalsMatrix(((Matrix2) obj)));
    }

    @Override
    public int hashCode()
    {
        // Folds the fields in the order m11, m12, m21, m22, m13, m23, multiplying by 397 before
        // each XOR. Because * binds tighter than ^, the last two steps follow the same pattern as
        // the earlier ones.
        return (((((((FloatHelper.getHashCode(m11) * 397) ^ FloatHelper.getHashCode(m12)) * 397) ^ FloatHelper.getHashCode(m21)) * 397) ^ FloatHelper.getHashCode(m22)) * 397 ^ FloatHelper.getHashCode(m13)) * 397 ^ FloatHelper.getHashCode(m23);
    }

    @Override
    public String toString()
    {
        // The placeholders pick m11, m12, m13 for the first row and m21, m22, m23 for the second,
        // and each row starts on a new CRLF line.
        return StringHelper.format(StringHelper.concat(new String[]
                {
                        "\r\n[{0}, {1}, {4}]",
                        "\r\n[{2}, {3}, {5}]"
                }), new Object[]{m11, m12, m21, m22, m13, m23});
    }

    @Override
    public int getSize()
    {
        return 24;
    }

    public final AffineMatrix toMatrix()
    {
        // Arguments go in the order m11, m12, m21, m22, m13, m23.
        return new AffineMatrix(
                this.getM11(), this.getM12(), this.getM21(), this.getM22(), this.getM13(), this.getM23());
    }
}
