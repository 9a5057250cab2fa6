/*
 * Memoizes the inherited double transform by the exact contents of the source array, storing its
 * own copies of keys and results; float transforms bypass the cache.
 */
package com.belvovio.parser.internal.c.a.s.internal.utils;

import com.belvovio.parser.internal.c.a.s.internal.colormanagement.ColorTransform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CachedTransform extends ColorTransform {
    /**
     * Entries are never evicted, so the map grows with each distinct source array.
     */
    private Map<ArrayKey, double[]> cache = new HashMap<ArrayKey, double[]>();

    @Override
    public void transformFloats(float[] source, float[] result) {
        super.transformFloats(source, result);
    }

    @Override
    public void transformDoubles(double[] source, double[] result) {
        // The key copies source, so later changes to the caller's array cannot alter a stored key;
        // Arrays.equals matches NaN to NaN but tells 0.0 from -0.0.
        final ArrayKey key = new ArrayKey(source);
        final double[] doubles = cache.get(key);
        if(doubles == null) {
            super.transformDoubles(source, result);
            double[] temp = new double[result.length];
            System.arraycopy(result, 0, temp, 0, result.length);
            cache.put(key, temp);
        }
        else {
            // A hit copies the cached length into result, so result must be at least as long as on
            // the first call with this source.
            System.arraycopy(doubles, 0, result, 0, doubles.length);
        }
    }

    private static class ArrayKey {
        private ArrayKey(double[] sourceArray) {
            this.values = new double[sourceArray.length];
            System.arraycopy(sourceArray, 0, this.values, 0, sourceArray.length);
        }

        public double[] values;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ArrayKey arrayKey = (ArrayKey) o;
            return Arrays.equals(values, arrayKey.values);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }
}
