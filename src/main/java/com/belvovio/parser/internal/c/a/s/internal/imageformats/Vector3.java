/*
 * Mutable three-float vector with length, in-place normalization and value equality.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.dotnet.System.MathHelper;

public final class Vector3
{
    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getLength()
    {
        // Squares are summed in float before the square root, so (3,4,0) gives 5.
        return (float) MathHelper.sqrt((x * x + y * y + z * z));
    }

    public void normalize()
    {
        float l = this.getLength();
        // A zero-length vector is left unchanged rather than divided by zero; (3,4,0) becomes
        // (0.6,0.8,0).
        if (l != 0.0f)
        {
            x /= l;
            y /= l;
            z /= l;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || (getClass() != o.getClass())) return false;
        Vector3 vector3 = (Vector3) o;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        return Float.compare(vector3.x, x) == 0
                && Float.compare(vector3.y, y) == 0
                && Float.compare(vector3.z, z) == 0;
    }

    @Override
    public int hashCode()
    {
        return HashUtils.hash(x, y, z);
    }
}
