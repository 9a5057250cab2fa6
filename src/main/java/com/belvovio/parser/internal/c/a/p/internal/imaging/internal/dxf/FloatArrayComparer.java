/*
 * Compares and hashes float arrays element by element, so they can act as keys by content instead
 * of identity; equalsT and hashCodeT cast their arguments and delegate to arrayEquals and
 * arrayHash.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf;

import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.utils.IntBytes;
import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.comparers.EqualityComparer2;

public class FloatArrayComparer extends EqualityComparer2<float[]>
{
    public final boolean arrayEquals(float[] a, float[] b)
    {
        if (a.length != b.length)
        {
            return false;
        }

        for (int i = 0; i < a.length; i++)
        {
            // Uses primitive float comparison, so any NaN element makes the arrays unequal and
            // 0.0f matches -0.0f.
            if (a[i] != b[i])
                return false;
        }

        return true;
    }

    public final int arrayHash(float[] obj)
    {
        // Starts at 17 and folds in each element as hash * 23 plus a value derived from its bits;
        // an empty array hashes to 17.
        int hash = 17;
        for (float elt : obj)
        {
            hash = hash * 23 + IntBytes.combine(IntBytes.toBits(elt), 0);
        }
        return hash;
    }

    @Override
    public boolean equalsT(Object x, Object y)
    {
        return arrayEquals((float[]) x, (float[]) y);

    }

    @Override
    public int hashCodeT(Object obj)
    {
        return arrayHash((float[]) obj);

    }
}
