/*
 * Converts interleaved 8-bit channel samples one pixel at a time. Each byte is scaled to the range
 * 0 to 1, the vector is passed through a ColorProfileLoader, and the result is scaled back to
 * bytes. The constructor loads the source profile and then the destination profile into the same
 * loader; either load falls back to the default stream factory's profile when it throws
 * ProfileException. A dictionary keyed by CacheKey can hold the converted output of an input
 * vector, so identical vectors are converted once.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.DefaultStreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.colormanagement.ColorProfileLoader;
import com.belvovio.parser.internal.c.a.p.internal.colormanagement.DefaultColorProfileLoader;
import com.belvovio.parser.internal.c.a.p.internal.colormanagement.ProfileException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;

public class CachedColorConverter extends PackedLineConverter {
    /**
     * Holds both loaded profiles; convertLine calls it once for every pixel.
     */
    protected ColorProfileLoader converter;
    /**
     * Maps an input vector, compared element by element through doubleToInt64Bits, to a private
     * copy of its converted output.
     */
    private Dictionary2<CacheKey, double[]> cache = new Dictionary2<CacheKey, double[]>();

    public CachedColorConverter(int stride, int frameWidth, int frameHeight, ColorType2 sourceColorType, ByteWriter sourceAllocator, ColorType2 destinationColorType, int bitsPerPixelResult, ByteWriter2 fromColorProfileData, ByteWriter2 toColorProfileData) {
        super(stride, frameWidth, frameHeight, sourceColorType, sourceAllocator.copy(), destinationColorType, bitsPerPixelResult);

        this.converter = new DefaultColorProfileLoader();
        // If the supplied source profile data fails to load, the default source profile is loaded
        // instead. A ProfileException thrown by the fallback is not caught and leaves the
        // constructor.
        try {
            this.converter.loadProfile(fromColorProfileData.getData());
        } catch (ProfileException e) {
            this.converter.loadProfile(DefaultStreamFactory.getDefaultSourceProfile().getBytes());
        }
        // The destination profile follows the same pattern, with the default destination profile
        // as its fallback.
        try {
            this.converter.loadProfile(toColorProfileData.getData());
        } catch (ProfileException e) {
            this.converter.loadProfile(DefaultStreamFactory.getDefaultDestinationProfile().getBytes());
        }
    }

    @Override
    protected void convertLine(byte[] data, int sourcePosition, int sourceCol, int width, int height, byte[] buffer, int destinationPosition, int destinationStride) {
        // The input vector length comes from the source type and the output from the destination
        // type, so each pixel reads sst bytes and writes ddt bytes.
        int sst = this.sourceColorType.getChannelCount();
        int ddt = this.destinationColorType.getChannelCount();

        for (int i = 0; i < height; i++) {
            // Source rows advance by sourceLineSize and destination rows by the caller's
            // destinationStride, so the two buffers may have different row padding.
            int sp = sourcePosition + (i * this.sourceLineSize);
            int dp = destinationPosition + (i * destinationStride);
            // Both vectors are allocated once per row and reused for every pixel of that row.
            double[] icv = new double[sst];
            double[] ocv = new double[ddt];
            for (int j = 0; j < width; j++) {
                for (int k = 0; k < sst; k++) {
                    // The & 255 reads the byte unsigned, so byte 255 becomes 1.0 rather than a
                    // negative value, and byte 128 becomes about 0.502.
                    icv[k] = (data[sp++] & 255) / 255.0;
                }
                this.converter.convert(icv, ocv);
                for (int m = 0; m < ddt; m++) {
                    // The cast truncates, so an output of 0.999 gives 254.7 and is stored as 254,
                    // not 255.
                    buffer[dp++] = (byte)(ocv[m] * 255);
                }
            }
        }
    }

    // converts through the cache of already converted values
    private void convertCached(double[] icv, double[] ocv) {
        // The key clones icv, so later reuse of the caller's array cannot change a stored key.
        CacheKey key = new CacheKey(icv);

        // This one-element array serves as the out parameter that tryGetValue fills on a hit.
        final double[][] outValue = new double[][]{(double[])null};
        if (this.cache.tryGetValue(key, outValue)) {
            double[] cachedOcv = outValue[0];
            System.arraycopy(cachedOcv, 0, ocv, 0, cachedOcv.length);
        }
        else {
            this.converter.convert(icv, ocv);
            // A clone is stored because ocv is the caller's buffer and would be overwritten on the
            // next call.
            this.cache.set_Item(key, ArrayUtil.cloneDoubles(ocv));
        }
    }

    /**
     * Wraps a double array so it can be a dictionary key by value. Equality and hash both work on
     * the doubleToInt64Bits form of each element, so keys that compare equal also hash equally.
     */
    static class CacheKey {
        private double[] values;

        public CacheKey(double[] values) {
            this.values = ArrayUtil.cloneDoubles(values);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            // The runtime type reported by ObjectHelper.getType must match exactly; a merely
            // compatible type is not enough.
            if (obj == null || ObjectHelper.getType(this) != ObjectHelper.getType(obj)) {
                return false;
            }

            CacheKey other = (CacheKey) obj;
            return arraysEqual(this.values, other.values);
        }

        @Override
        public int hashCode() {
            return hashArray(this.values);
        }

        public static int hashArray(double[] array) {
            if (array == null)
                return 0;

            int hash = 1;
            for (int i = 0; i < array.length; i++) {
                long value = ByteConverter2.doubleToInt64Bits(array[i]);
                // Each 64-bit value is folded to 32 bits by xoring its high and low halves, then
                // combined as hash * 31 plus the folded value. An empty array hashes to 1 and a
                // null one to 0.
                hash = 31 * hash + (int)(value ^ value >>> 32);
            }
            return hash;
        }

        public static boolean arraysEqual(double[] array1, double[] array2) {
            if (array1 == array2)
                return true;

            if (array1 == null || array2 == null || array1.length != array2.length) {
                return false;
            }

            for (int i = 0; i < array1.length; i++) {
                if (ByteConverter2.doubleToInt64Bits(array1[i]) != ByteConverter2.doubleToInt64Bits(array2[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
