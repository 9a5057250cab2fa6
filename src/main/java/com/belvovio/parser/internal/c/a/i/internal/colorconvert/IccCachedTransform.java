package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ArrayHelper2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorMasks;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.geometry.Rectangle;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.ms.AccumulatingPixelWriter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.ms.UnsupportedStreamException;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.ms.getCssWriter;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.BitConverter2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.shaded.vendor.imaging.system.collections.Generic.Dictionary;

/**
 * Converts pixels through a transform built from an input profile and an output profile.
 * Components are scaled to 0..1 on the way in and back to bytes on the way out.
 */
public class IccCachedTransform extends PixelConverter {
    protected getCssWriter transform;
    /**
     * Keyed by the component values of a color, not by array identity. See ColorKey.
     */
    private Dictionary<ColorKey, double[]> cache;

    /**
     * Creates a new instance of the profile based converter.
     * @param containerWidth Width of the container.
     * @param containerHeight Height of the container.
     * @param containerStride Stride of the container.
     * @param srcColorSpaceDefs The source color space definitions.
     * @param drawingRectangle The drawing rectangle.
     * @param destColorSpaceDefs The destination color space definitions.
     * @param destinationDataStreamBitsPerPixel The destination data stream bits per pixel.
     * @param inStream Input color space profile stream.
     * @param outStream Output color space profile stream.
     */
    public IccCachedTransform(int containerWidth,
                              int containerHeight,
                              int containerStride,
                              ColorSpaceDefs srcColorSpaceDefs,
                              Rectangle drawingRectangle,
                              ColorSpaceDefs destColorSpaceDefs,
                              int destinationDataStreamBitsPerPixel,
                              StreamSegment inStream,
                              StreamSegment outStream) {
        super(containerWidth, containerHeight, containerStride, srcColorSpaceDefs, drawingRectangle.copy(), destColorSpaceDefs, destinationDataStreamBitsPerPixel);
        // The input profile must be added before the output profile. Each profile falls back to a
        // default when its stream raises UnsupportedStreamException.
        this.cache = new Dictionary<>();

        // Setup the transform.
        this.transform = new AccumulatingPixelWriter();
        try {
            this.transform.addProfile(inStream.getBaseStream());
        } catch (UnsupportedStreamException e) {
            // Fall back to a default input profile.
            this.transform.addProfile(ColorMasks.defaultInput().getData());
        }

        try {
            this.transform.addProfile(outStream.getBaseStream());
        } catch (UnsupportedStreamException e) {
            // Fall back to a default output profile.
            this.transform.addProfile(ColorMasks.defaultOutput().getData());
        }
    }

    /**
     * Converts the specified image.
     * @param src The source.
     * @param startOffset The start offset.
     * @param stride The stride.
     * @param width The width.
     * @param height The height.
     * @param dest The destination.
     * @param offset The destination offset.
     * @param destStride The destination stride.
     */
    @Override
    protected void convertRow(byte[] src, int startOffset, int stride, int width, int height, byte[] dest, int offset, int destStride) {
        // Component counts come from the source and destination color spaces. They set how many
        // bytes are read and written per pixel.
        final int componentsIn = sourceColorSpace.getComponentCount();
        final int componentsOut = destinationColorSpace.getComponentCount();
        double[] values;
        double[] results;
        for (int row = 0; row < height; row++) {
            int srcIndex = startOffset + sourceLineSize * row;
            int destIndex = offset + row * destStride;
            // Allocate the values to use during the run.
            values = new double[componentsIn];
            results = new double[componentsOut];

            for (int col = 0; col < width; col++) {
                for (int component = 0; component < componentsIn; component++) {
                    // Each byte is scaled to 0..1. For example, 0xFF gives 1.0 and 0x80 gives
                    // about 0.502.
                    values[component] = ((double) (src[srcIndex++] & 0xFF) / 255d);
                }

                // The transform writes its result into results, which is overwritten on every
                // pixel.
                this.transform.apply(values, results);

                for (int component = 0; component < componentsOut; component++) {
                    // The cast truncates toward zero. A result of 0.5 becomes 127.5 and then 127.
                    dest[destIndex++] = (byte) (results[component] * 255);
                }
            }
        }
    }

    /**
     * Transforms color, reusing results for colors seen before.
     * @param colorIn Color in.
     * @param colorOut Color out.
     */
    private void transformCached(double[] colorIn, double[] colorOut) {
        // On a hit, the cached array is copied into colorOut. On a miss, a clone of colorOut is
        // stored, so later writes to colorOut cannot change the cache.
        final Dictionary<ColorKey, double[]> cache = this.cache;

        // ColorKey clones colorIn, so the caller may reuse its input array without changing keys
        // already stored.
        final ColorKey colorKey = new ColorKey(colorIn);
        double[][] valueHolder = {null};
        boolean hasValue = cache.tryGetValue(colorKey, valueHolder);
        double[] value = valueHolder[0];
        if (hasValue) {
            System.arraycopy(value, 0, colorOut, 0, value.length);
        } else {
            transform.apply(colorIn, colorOut);
            cache.set_Item(colorKey, ArrayHelper2.cloneArray(colorOut));
        }
    }

    /**
     * The key for cache.
     */
    static class ColorKey {
        /**
         * Owned copy of the key values, taken in the constructor.
         */
        private double[] values;

        /**
         * Initializes a new instance of the ColorKey class.
         * @param key The key array.
         */
        public ColorKey(double[] key) {
            this.values = ArrayHelper2.cloneArray(key);
        }

        @Override
        public boolean equals(Object obj){
            if(this == obj) return true;
            // Requires the exact same runtime type; subclasses never compare equal.
            if(obj == null || ObjectsHelper.getType(this) != ObjectsHelper.getType(obj)) return false;

            ColorKey other = (ColorKey)obj;
            return contentEquals(this.values, other.values);
        }

        @Override
        public int hashCode(){
            return hashOf(values);
        }

        /**
         * Combines values as 31 * result + folded 64-bit bits, the same scheme
         * Arrays.hashCode(double[]) uses. A null array hashes to 0.
         */
        public static int hashOf(final double[] values) {
            if (values == null) {
                return 0;
            }
            int result = 1;
            for (int i = 0; i < values.length; i++) {
                // Hashing uses raw bits, so 0.0 and -0.0 hash differently. This stays consistent
                // with contentEquals.
                final long valueBits = BitConverter2.doubleToInt64Bits(values[i]);
                result = 31 * result + (int) (valueBits ^ (valueBits >> 32));
            }
            return result;
        }

        public static boolean contentEquals(final double[] values1, final double[] values2) {
            if (values1 == values2) {
                return true;
            }

            if (values1 == null || values2 == null || values1.length != values2.length) {
                return false;
            }

            for (int i = 0; i < values1.length; i++) {
                // Comparison is bit-for-bit, so NaN matches NaN and 0.0 does not match -0.0. This
                // matches hashOf.
                if (BitConverter2.doubleToInt64Bits(values1[i]) != BitConverter2.doubleToInt64Bits(values2[i])) {
                    return false;
                }
            }

            return true;
        }
    }
}
