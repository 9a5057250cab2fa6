/*
 * Converts pixel rows between colour spaces with an IccTransform. The constructor loads the source
 * profile first and then the target profile. When either one fails with ProfileLoadException, the
 * default CMYK or RGB profile is loaded in its place. convertRows scales each source byte to the
 * range 0 to 1, transforms the pixel, and scales each output channel back to a byte. Channel
 * counts come from colorTables and outputTables, which are not declared in this class.
 * transformPixel caches transform results in transformCache, keyed by ColorKey, which compares the
 * double values by their 64-bit form.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.embedded.library.barcode.internal.collections.ObjectMap;
import com.belvovio.parser.internal.codec.image.common.internal.icc.CachedTransform;
import com.belvovio.parser.internal.embedded.library.barcode.internal.colormanagement.IccTransform;
import com.belvovio.parser.internal.embedded.library.barcode.internal.colormanagement.ProfileLoadException;
import com.belvovio.parser.internal.embedded.library.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ArrayUtils;
import com.belvovio.parser.internal.embedded.library.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.embedded.library.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfileHelper;
import com.belvovio.parser.internal.embedded.library.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.embedded.library.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelRectangle;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.embedded.library.barcode.internal.runtime.TypeUtils;

public class IccColorConverter extends PixelRowConverter {
    protected CachedTransform colorTransform;
    /**
     * Maps an input colour to a stored copy of its transform result. It is filled only by
     * transformPixel.
     */
    private ObjectMap<ColorKey, double[]> transformCache = new ObjectMap<>();

    public IccColorConverter(int width, int height, int sourceLineSize, ByteBuffer2 sourceBuffer, PixelRectangle area, ByteBuffer2 targetBuffer, int targetLineSize, OffsetStream sourceProfile, OffsetStream targetProfile) {
        super(width, height, sourceLineSize, sourceBuffer, area.copy(), targetBuffer, targetLineSize);
        this.colorTransform = new IccTransform();
        // falls back to the default profiles when the embedded ones cannot be loaded
        try {
            // The source profile is loaded before the target. On failure, the default CMYK profile
            // is substituted, not an RGB one.
            this.colorTransform.loadProfile(sourceProfile.getInnerStream());
        }
        catch (ProfileLoadException profileLoadException) {
            this.colorTransform.loadProfile(IccProfileHelper.getDefaultCmykProfile().getStream());
        }
        try {
            // On failure here, the default RGB profile is used instead.
            this.colorTransform.loadProfile(targetProfile.getInnerStream());
        }
        catch (ProfileLoadException profileLoadException) {
            this.colorTransform.loadProfile(IccProfileHelper.getDefaultRGBProfile().getStream());
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int width, int rows, byte[] target, int targetOffset, int targetStride) {
        int sourceIndex;
        int channel;
        int pixel;
        int row;
        int sourceChannels = this.colorTables.getChannelCount();
        int targetChannels = this.outputTables.getChannelCount();
        for (row = 0; row < rows; ++row) {
            int rowStart = sourceOffset + this.sourceLineSize * row;
            int targetIndex = row * targetStride + targetOffset;
            // Both buffers are allocated once per row and reused for every pixel. transform
            // overwrites output each time.
            double[] input = new double[sourceChannels];
            double[] output = new double[targetChannels];
            for (sourceIndex = rowStart, pixel = 0; pixel < width; ++pixel) {
                for (channel = 0; channel < sourceChannels; ++channel) {
                    // Masking with 255 reads the signed byte as 0 to 255 before scaling. For
                    // example, a byte of -1 becomes 255 and then 1.0, and 128 becomes about 0.502.
                    input[channel] = (double)(255 & source[sourceIndex++]) / 255.0;
                }
                this.colorTransform.transform(input, output);
                for (channel = 0; channel < targetChannels; ++channel) {
                    // The cast truncates rather than rounds. For example, 0.5 * 255 = 127.5 is
                    // written as 127.
                    target[targetIndex++] = (byte)(output[channel] * 255.0);
                }
            }
        }
    }

    /**
     * On a cache hit, the cached values are copied into output. On a miss, the transform runs and
     * a copy of output is stored, so later writes to output cannot change the cached entry.
     */
    private void transformPixel(double[] input, double[] output) {
        ColorKey colorKey = new ColorKey(input);
        // The one-element array acts as an out parameter that tryGetValue fills with the found
        // value.
        double[][] cached = new double[][]{null};
        boolean found = this.transformCache.tryGetValue(colorKey, cached);
        double[] cachedValues = cached[0];
        if (found) {
            System.arraycopy(cachedValues, 0, output, 0, cachedValues.length);
        } else {
            this.colorTransform.transform(input, output);
            this.transformCache.add(colorKey, ArrayUtils.copyArray(output));
        }
    }

    /**
     * Cache key for one input colour. It copies the given array, so reusing the caller's input
     * buffer does not change keys already stored.
     */
    static class ColorKey {
        private double[] values;

        public ColorKey(double[] values) {
            this.values = ArrayUtils.copyArray(values);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // Requires the exact same runtime type, so an instance of a subclass never equals a
            // ColorKey.
            if (object == null || TypeUtils.getType(this) != TypeUtils.getType(object)) {
                return false;
            }
            ColorKey colorKey = (ColorKey)object;
            return ColorKey.sameValues(this.values, colorKey.values);
        }

        @Override
        public int hashCode() {
            return ColorKey.hashValues(this.values);
        }

        /**
         * A null array hashes to 0 and an empty array to 1. For each value, the 64-bit form from
         * BitConverter2.toInt64 is folded to 32 bits by XOR-ing its high half into its low half,
         * then mixed in as hash = 31 * hash + folded.
         */
        public static int hashValues(double[] values) {
            if (values == null) {
                return 0;
            }
            int hash = 1;
            for (int i = 0; i < values.length; ++i) {
                long bits = BitConverter2.toInt64(values[i]);
                hash = 31 * hash + (int)(bits ^ bits >> 32);
            }
            return hash;
        }

        /**
         * Equal when both are the same reference, or when both are non-null with equal length and
         * every element's 64-bit form matches. This keeps equality consistent with hashValues. A
         * null array compared with a non-null array is unequal.
         */
        public static boolean sameValues(double[] first, double[] second) {
            boolean result;
            if (first == second) {
                return true;
            }
            if (first == null || second == null || first.length != second.length) {
                result = false;
                return result;
            }
            for (int i = 0; i < first.length; ++i) {
                if (BitConverter2.toInt64(first[i]) == BitConverter2.toInt64(second[i])) continue;
                result = false;
                return result;
            }
            result = true;
            return result;
        }
    }
}
