/*
 * Wraps the profile chain of ColorTransform2 with a memo for the double-precision transform. Each
 * distinct source pixel is run through the chain once, and later calls with equal values copy the
 * stored result. The float overload goes straight to the chain without caching.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CachingColorTransform extends ColorTransform2 {
    private Map<CacheKey, double[]> cache;

    /**
     * Hash key over a private copy of the pixel, compared with Arrays.equals, so NaN matches NaN
     * but 0.0 and -0.0 are different keys.
     */
    private static class CacheKey {
        public double[] values;

        private CacheKey(double[] values) {
            this.values = new double[values.length];
            System.arraycopy(values, 0, this.values, 0, values.length);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CacheKey cacheKey = (CacheKey) o;
            return Arrays.equals(values, cacheKey.values);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }


    public CachingColorTransform() {
        super();
        this.cache = new HashMap<CacheKey, double[]>();
    }

    @Override
    public void transform(float[] srcPixel, float[] dstPixel) {
        super.transform(srcPixel, dstPixel);
    }

    @Override
    public void transform(double[] srcPixel, double[] dstPixel) {
        CacheKey cacheKey = new CacheKey(srcPixel);
        double[] cacheRecord = this.cache.get(cacheKey);
        if (cacheRecord == null) {
            super.transform(srcPixel, dstPixel);
            // The result is stored as a copy, so later writes by the caller into dstPixel cannot
            // alter the cached values.
            double[] newCacheRecord = new double[dstPixel.length];
            System.arraycopy(dstPixel, 0, newCacheRecord, 0,  dstPixel.length);
            cache.put(cacheKey, newCacheRecord);
        } else {
            System.arraycopy(cacheRecord, 0, dstPixel, 0, cacheRecord.length);
        }
    }
}
