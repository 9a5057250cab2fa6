/*
 * Memoizes the double-precision pixel transform. Each distinct input array is copied into a key
 * that compares by content. The first result the parent class computes for that key is copied and
 * stored, so later calls with equal inputs receive the stored copy without recomputation. The
 * float overload delegates straight to the parent and never touches the cache.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Color transformation with internal cache of output colors
/// </summary>
public class CachedTransform extends ColorTransform2
{
    /**
     * Keys compare array contents, so two different arrays holding the same values share one
     * entry; entries are only ever added here.
     */
    private Map<ArrayKey, double[]> cache = new HashMap();

    @Override
    public void transformPixels(float[] input, float[] output)
    {
        super.transformPixels(input, output);
    }

    @Override
    public void transformPixels(double[] input, double[] output)
    {
        // The key copies the input, so the caller reusing or editing its input array afterwards
        // cannot change a stored key's hash or equality.
        ArrayKey key = new ArrayKey(input);
        double[] color = cache.get(key);
        if (color == null)
        {
            super.transformPixels(input, output);
            // A separate copy is stored rather than output itself, because the caller may
            // overwrite output after the call and would otherwise corrupt the cached color.
            color = new double[output.length];
            System.arraycopy(output, 0, color, 0, output.length);
            cache.put(key, color);
        }
        else
        {
            // Copies color.length values, which equals the output length from the first call; a
            // shorter output array on a later call would throw.
            System.arraycopy(color, 0, output, 0, color.length);
        }
    }

    private static class ArrayKey
    {
        private ArrayKey(double[] input)
        {
            values = new double[input.length];
            System.arraycopy(input, 0, values, 0, input.length);
        }

        public double[] values;

        @Override
        public final boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if ((obj == null) || (getClass() != obj.getClass()))
            {
                return false;
            }
            final ArrayKey other = (ArrayKey)obj;
            if (!Arrays.equals(this.values, other.values))
            {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode()
        {
            return Arrays.hashCode(values);
        }
    }
}
