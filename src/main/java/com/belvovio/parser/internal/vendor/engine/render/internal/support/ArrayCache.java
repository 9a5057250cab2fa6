/*
 * Wraps ColorTransform so each distinct double-array input is converted only once. Results are
 * kept in an unbounded map keyed by a copy of the input values, while float conversions pass
 * through uncached.
 */
package com.belvovio.parser.internal.vendor.engine.render.internal.support;

import com.belvovio.parser.internal.vendor.engine.render.internal.color.ColorTransform;
import com.belvovio.parser.internal.io.streams.AbstractStream;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Memoizes color transformations keyed by the input array contents.
 */
public class ArrayCache extends ColorTransform {
    private Map<ArrayKey, double[]> cache = new HashMap<ArrayKey, double[]>();

    public ArrayCache() {
    }

    public ArrayCache(AbstractStream stream, AbstractStream colorProfileStream) {
        super(stream, colorProfileStream);
    }

    @Override
    public void transformFloats(float[] src, float[] dest) {
        super.transformFloats(src, dest);
    }

    @Override
    public void transformDoubles(double[] src, double[] dest) {
        // The key copies the input, so later changes to the caller's src array do not alter stored
        // entries.
        ArrayKey key = new ArrayKey(src);
        double[] cachedResult = cache.get(key);
        if (cachedResult == null) {
            super.transformDoubles(src, dest);
            // Stores a private copy, because dest belongs to the caller and may be reused.
            double[] clone = new double[dest.length];
            System.arraycopy(dest, 0, clone, 0, dest.length);
            cache.put(key, clone);
        } else {
            // A hit copies the whole cached result, so dest must be at least as long as on the
            // first call for this input.
            System.arraycopy(cachedResult, 0, dest, 0, cachedResult.length);
        }
    }

    private static class ArrayKey {
        public double[] values;

        private ArrayKey(double[] values) {
            this.values = new double[values.length];
            System.arraycopy(values, 0, this.values, 0, values.length);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ArrayKey arrayKey = (ArrayKey) o;

            // Arrays.equals compares doubles by bit pattern, so NaN matches NaN while 0.0 and -0.0
            // are separate keys.
            return Arrays.equals(values, arrayKey.values);

        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }
}
