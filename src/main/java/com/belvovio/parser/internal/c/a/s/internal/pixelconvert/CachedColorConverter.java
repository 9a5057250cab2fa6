package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.ColorTransform;
import com.belvovio.parser.internal.streams2.ArrayCloner;
import com.belvovio.parser.internal.streams2.IccProfiles;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.c.a.s.internal.colorprofile.ProfileException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

/**
 * Converts pixels using the color transform with per-pixel caching.
 */
public class CachedColorConverter extends ColorConverter {
    // Non-static class fields
    private final Dictionary<CacheKey, double[]> cache = new Dictionary<CacheKey, double[]>();
    private ColorTransform converter;

    /**
     * Assigns source and destination color profiles and initializes the converter.
     * A default profile is used when a stream cannot be read as a profile.
     *
     * @param pixelSource Source color profile stream.
     * @param destination Destination color profile stream.
     * @param useSourceProfile Flag passed to the color transform.
     * @param useDestinationProfile Flag passed to the color transform.
     */
    public final void setConverters(StreamContainer2 pixelSource, StreamContainer2 destination, boolean useSourceProfile, boolean useDestinationProfile) {
        // A new transform replaces any previous one; the cache is not cleared, so cached results
        // from earlier profiles can still be returned.
        converter = new ColorTransform(true, useSourceProfile, useDestinationProfile);
        try {
            // The source profile is read first and the destination second; the transform depends
            // on this order.
            converter.readProfile(pixelSource.getBaseStream());
        } catch (ProfileException ignored) {
            // An unreadable source profile falls back to the built-in RSWOP CMYK profile.
            converter.addProfile(IccProfiles.createRswopProfile().getProfile());
        }

        try {
            converter.readProfile(destination.getBaseStream());
        } catch (ProfileException ignored) {
            // An unreadable destination profile falls back to sRGB.
            converter.addProfile(IccProfiles.createSrgbProfile().getProfile());
        }
    }

    /**
     * Converts a rectangular block of pixels.
     *
     * @param src Source pixel buffer.
     * @param startIdx Starting index in the buffer.
     * @param ignored Not used by this converter.
     * @param width Number of pixels per row.
     * @param height Number of rows to process.
     * @param dst Destination buffer.
     * @param dstStartIdx Starting output index.
     * @param dstStride Output row length.
     */
    @Override
    protected void convertLine(byte[] src, int startIdx, int ignored,
                               int width, int height, byte[] dst,
                               int dstStartIdx, int dstStride) {
        // setConverters must be called before converting.
        if (converter == null)
            throw new ArgumentNullException("converter");

        int channels = sourceFormat.getChannelCount();
        int srcStride = sourceLineSize;
        int dstCount = destinationFormat.getChannelCount();
        int tmp, i;
        // Scratch arrays are reused for every pixel; convertPixel copies results into the cache,
        // so reuse does not alias cached entries.
        double[] source = new double[channels];
        double[] d = new double[dstCount];
        for (int row = 0; row < height; row++) {
            tmp = startIdx;
            // Each row restarts at dstStartIdx, which is advanced by dstStride after every row.
            int outIdx = dstStartIdx;
            for (int col = 0; col < width; col++) {
                // Get source values.
                for (int n = 0; n < channels; n++)
                    source[n] = (src[tmp++] & 255) / 255.0;

                convertPixel(source, d);
                for (i = 0; i < dstCount; i++)
                    dst[outIdx++] = ObjectCasts.toByte(d[i] * 255.0, 14);
            }
            startIdx += srcStride;
            dstStartIdx += dstStride;
        }
    }

    @Override
    protected void convertPlanarRows(Rectangle2 rect, byte[][] planar, int planeStart, int planeIndex,
                                     int width, int height, byte[] dst, int dstStart,
                                     int dstStride, int planeStride) {
        // As in convertLine, setConverters must be called first.
        if (converter == null)
            throw new ArgumentNullException("The converter is null");

        int channels = sourceFormat.getChannelCount();
        int dstCount = destinationFormat.getChannelCount();
        int tmp, i;
        double[] source = new double[channels];
        double[] d = new double[dstCount];
        for (int row = 0; row < height; row++) {
            tmp = planeStart;
            int outIdx = dstStart;
            for (int col = rect.getLeft(); col < rect.getRight(); col++) {
                // Get source values.
                int srcIdx = tmp + col;
                for (int n = 0; n < channels; n++)
                    source[n] = (planar[n][srcIdx] & 255) / 255.0;

                convertPixel(source, d);
                for (i = 0; i < dstCount; i++)
                    dst[outIdx++] = ObjectCasts.toByte(d[i] * 255.0, 14);
            }
            planeStart += planeStride;
            dstStart += dstStride;
        }
    }

    protected final void convertPixel(double[] source, double[] d) {
        // The key copies the source values, so the caller can reuse its source array afterwards.
        CacheKey key = new CacheKey(source);
        double[][] value = {null};
        boolean found = this.cache.tryGetValue(key, value);
        double[] cached = value[0];

        // On a hit, the cached values are copied into d so the caller never receives the cached
        // array itself. The byte count uses the size of a double, as BlockCopy expects a length in
        // bytes.
        if (found)
            BlockCopy.blockCopy(cached, 0, d, 0, cached.length * ObjectCasts.sizeOf(14));
        else {
            this.converter.transformDoubles(source, d);
            // A copy is stored, because d is overwritten on the next pixel. The cache has no size
            // limit and grows by one entry per distinct input color.
            this.cache.set_Item(key, ArrayCloner.cloneDoubles(d));
        }
    }

    /**
     * Helper class to use as dictionary key
     */
    static class CacheKey {
        private double[] values;

        public CacheKey(double[] d) {
            this.values = ArrayCloner.cloneDoubles(d);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            // Requires exactly the same runtime type, so subclasses never compare equal to a
            // CacheKey.
            if (o == null || ObjectUtils.getType(this) != ObjectUtils.getType(o))
                return false;

            CacheKey that = (CacheKey) o;
            return sameValues(this.values, that.values);
        }

        @Override
        public int hashCode() {
            return hashValues(this.values);
        }

        /**
         * Combines element hashes with the usual factor of 31; a null array hashes to 0.
         */
        public static int hashValues(double[] d) {
            if (d == null)
                return 0;

            int value = 1;
            for (int i = 0; i < d.length; i++)
                value = 31 * value + DoubleHelper.getHash(d[i]);

            return value;
        }

        public static boolean sameValues(double[] source, double[] destination) {
            if (source == destination)
                return true;

            if (source == null || destination == null || source.length != destination.length)
                return false;

            for (int i = 0; i < source.length; i++) {
                // Elements are compared through their hashes, so equality stays consistent with
                // hashCode.
                if (DoubleHelper.getHash(source[i]) != DoubleHelper.getHash(destination[i]))
                    return false;
            }

            return true;
        }
    }
}
