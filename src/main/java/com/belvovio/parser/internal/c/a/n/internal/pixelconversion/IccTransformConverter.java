/*
 * Converts pixels through a color transform built from a source and a destination profile. Each
 * profile is read from its stream or, when reading throws ProfileException, taken from the
 * matching default in ImageCache. convertRows reads one byte per source channel, scales it to
 * 0..1, passes the pixel through the transform and writes one truncated byte per destination
 * channel. convertPixel runs the same transform with a memo keyed by CacheKey, whose equality and
 * hash both come from the bit patterns of the input values.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.external.imaging.core.internal.colorprofiles.ColorTransform;
import com.belvovio.parser.internal.external.imaging.core.internal.colorprofiles.ProfileColorTransform;
import com.belvovio.parser.internal.external.imaging.core.internal.colorprofiles.ProfileException;
import com.belvovio.parser.internal.c.a.n.internal.raster.ArrayUtils;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageCache;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.external.imaging.core.internal.runtime.DoubleHelper;
import com.belvovio.parser.internal.external.imaging.core.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.external.imaging.core.system.collections.Generic.Dictionary;

public class IccTransformConverter extends PixelConverter {
    protected ColorTransform transform;
    /**
     * Entries map input values to transform results; this class only adds entries and never
     * removes them, so the map grows with each distinct input.
     */
    private Dictionary<CacheKey, double[]> cache = new Dictionary<>();

    /**
     * Both streams must be non-null because readProfile is called on each; any exception other
     * than ProfileException is not caught and leaves the constructor.
     */
    public IccTransformConverter(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destFormat, int destStride, ImageStream sourceProfile, ImageStream destProfile) {
        super(width, height, stride, sourceFormat, area.toRectangle(), destFormat, destStride);
        this.transform = new ProfileColorTransform();
        // Fall back to the default profiles when a given one cannot be read.
        try {
            this.transform.addProfile(sourceProfile.readProfile());
        } catch (ProfileException exception) {
            this.transform.addProfile(ImageCache.getSourceDefault().getProfile());
        }
        // Runs after the source profile has been added, so the destination profile is always added
        // second.
        try {
            this.transform.addProfile(destProfile.readProfile());
        } catch (ProfileException exception) {
            this.transform.addProfile(ImageCache.getDestinationDefault().getProfile());
        }
    }

    static class CacheKey {
        private double[] values;

        public CacheKey(double[] input) {
            this.values = ArrayUtils.cloneArray(input);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || TypeHelper.getType(this) != TypeHelper.getType(obj)) {
                return false;
            }
            return arraysEqual(this.values, ((CacheKey) obj).values);
        }

        @Override
        public int hashCode() {
            return hashOf(this.values);
        }

        /**
         * Folds each value's 64-bit pattern into 32 bits by XORing its two halves and combines the
         * results with 31 × hash; null gives 0 and an empty array gives 1.
         */
        public static int hashOf(double[] array) {
            if (array == null) {
                return 0;
            }
            int hash = 1;
            for (int index = 0; index < array.length; index++) {
                long bits = DoubleHelper.toBits(array[index]);
                hash = (31 * hash) + ((int) (bits ^ (bits >> 32)));
            }
            return hash;
        }

        /**
         * Compares the same toBits patterns that hashOf uses, so keys that are equal always hash
         * alike; arrays of different lengths are never equal.
         */
        public static boolean arraysEqual(double[] first, double[] second) {
            if (first == second) {
                return true;
            }
            if (first == null || second == null || first.length != second.length) {
                return false;
            }
            for (int index = 0; index < first.length; index++) {
                if (DoubleHelper.toBits(first[index]) != DoubleHelper.toBits(second[index])) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int rowCount, byte[] destination, int destOffset, int destStride) {
        int sourceChannels = this.sourceFormat.getChannelCount();
        int destChannels = this.destFormat.getChannelCount();
        for (int row = 0; row < rowCount; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (destOffset + (row * destStride));
            // Allocated once per row and reused for every pixel in that row.
            double[] sourceValues = new double[sourceChannels];
            double[] destValues = new double[destChannels];
            int sourceIndex = rowStart;
            for (int column = 0; column < width; column++) {
                for (int channel = 0; channel < sourceChannels; channel++) {
                    int nextSourceIndex = sourceIndex + 1;
                    // & 255 reads the byte as unsigned, so byte 255 maps to 1.0 and 128 to about
                    // 0.502.
                    sourceValues[channel] = (source[sourceIndex] & 255) / 255.0d;
                    sourceIndex = nextSourceIndex;
                }
                this.transform.transform(sourceValues, destValues);
                for (int channel = 0; channel < destChannels; channel++) {
                    int nextDestIndex = destIndex + 1;
                    // The cast truncates instead of rounding: 0.999 × 255 = 254.7 gives 254, and
                    // 1.0 gives 255, stored as byte -1.
                    destination[destIndex] = (byte) ((int) (destValues[channel] * 255.0d));
                    destIndex = nextDestIndex;
                }
            }
        }
    }

    // Transforms one pixel, reusing results for inputs already seen.
    private void convertPixel(double[] input, double[] output) {
        // One-slot array that serves as an out-parameter for tryGetValue.
        double[][] cached = {null};
        CacheKey cacheKey = new CacheKey(input);
        if (this.cache.tryGetValue(cacheKey, cached)) {
            // On a hit the cached result is copied into output and the transform is not called.
            System.arraycopy(cached[0], 0, output, 0, cached[0].length);
            return;
        }
        this.transform.transform(input, output);
        this.cache.set_Item(cacheKey, ArrayUtils.cloneArray(output));
    }
}
