/*
 * Caches the results of double-precision color transforms. Each distinct input array is copied
 * into a key, and the parent's output for that input is copied into a per-instance map. A later
 * call with an equal input copies the stored output into the caller's array. Float-array
 * transforms skip the cache and go straight to the parent. The map has no size bound and no
 * eviction, and a HashMap is not synchronized.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 A transformation that implements simple caching algorithm.
 */
public class CachedTransform extends ColorTransform
{
    private Map<TransformKey, double[]> cache;

    public CachedTransform()
    {
        cache = new HashMap<CachedTransform.TransformKey, double[]>();
    }

    public CachedTransform(AbstractStream sourceProfile, AbstractStream destinationProfile)
    {
        super(sourceProfile, destinationProfile);
        cache = new HashMap<CachedTransform.TransformKey, double[]>();
    }

    @Override
    public void transform(float[] source, float[] dest)
    {
        super.transform(source, dest);
    }

    @Override
    public void transform(double[] source, double[] dest)
    {
        // The key holds a copy of source, so later changes to the caller's array cannot alter a
        // stored key.
        TransformKey key = new TransformKey(source);
        double[] cached = cache.get(key);
        if (cached == null)
        {
            super.transform(source, dest);
            // A copy is stored rather than dest itself, because the caller may reuse or overwrite
            // dest after this call returns.
            double[] clone = new double[dest.length];
            System.arraycopy(dest, 0, clone, 0, dest.length);
            cache.put(key, clone);
        }
        else
        {
            // Copies cached.length values, so dest must be at least as long as the array cached
            // for this input, or arraycopy throws.
            System.arraycopy(cached, 0, dest, 0, cached.length);
        }
    }

    private static class TransformKey
    {
        /**
         * Equality and hash come from the array contents through Arrays.equals and
         * Arrays.hashCode, so equal inputs hit the same entry. Under these methods NaN matches
         * NaN, but 0.0 and -0.0 are different keys.
         */
        public double[] values;

        private TransformKey(double[] source)
        {
            values = new double[source.length];
            System.arraycopy(source, 0, values, 0, source.length);
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TransformKey that = (TransformKey) o;

            return Arrays.equals(values, that.values);
        }

        @Override
        public int hashCode()
        {
            return Arrays.hashCode(values);
        }
    }
}
