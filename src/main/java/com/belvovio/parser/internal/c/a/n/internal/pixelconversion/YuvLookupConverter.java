/*
 * Converts four-byte pixels to three-byte luma, blue-difference and red-difference values using
 * one integer table built in the constructor. Each output byte is the sum of three table entries,
 * one chosen by each of the first three input bytes, shifted right by 16. The fourth input byte is
 * skipped. Rows are placed with sourceLineSize on input and destinationStride and rowOffset on
 * output.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

/**
 * Converts interleaved four-byte RGB pixels to YCbCr using a lookup table.
 */
public class YuvLookupConverter extends PixelConverter {
    private static final int fixedPointShift = 16;

    private static int toFixed(double value) {
        return (int) ((value * (1 << fixedPointShift)) + 0.5);
    }

    /**
     * Offsets pick 256-entry bands of lumaTable, one per pairing of output and input channel, so a
     * lookup is the channel byte plus the band offset.
     */
    private static final int cbBlueOffset = 5 << 8;
    private static final int crBlueOffset = 7 << 8;

    private static final int lumaBlueOffset = 2 << 8;
    /**
     * 128 on the 16.16 scale (8388608), added so that zero colour difference lands at 128 after
     * the shift.
     */
    private static final int chromaBias = 128 * 256 * 256;
    private static final int cbGreenOffset = 4 << 8;
    private static final int crGreenOffset = 6 << 8;
    private static final int lumaGreenOffset = 1 << 8;
    private static final int roundingHalf = 1 << 15;
    private static final int cbRedOffset = 3 << 8;
    private static final int crRedOffset = 5 << 8;
    private static final int lumaRedOffset = 0 << 8;
    /**
     * Eight bands of 256 entries, 2048 ints.
     */
    private static final int tableSize = 8 << 8;

    /** Precomputed YUV transform table (keyed by 8-bit lookups). */
    private final int[] lumaTable = new int[tableSize];

    /** Creates a converter backed by a prefilled YCbCr lookup table. */
    public YuvLookupConverter(
            int srcBitsPerPixel,
            int dstBitsPerPixel,
            int width,
            PixelFormat2 srcFormat,
            Rectangle2 bounds,
            PixelFormat2 dstFormat,
            int sourceLineSize) {
        super(srcBitsPerPixel, dstBitsPerPixel, width, srcFormat, bounds.getSize(), dstFormat, sourceLineSize);

        // Each entry holds i times its coefficient in 16.16 fixed point. Negative coefficients are
        // stored negated, so a sum only needs adding.
        for (int i = 0; i <= 0xff; i++) {
            this.lumaTable[i + lumaRedOffset] = i * toFixed(0.299);
            this.lumaTable[i + lumaGreenOffset] = i * toFixed(0.587);
            // The rounding half rides in a single band, so luma rounds to nearest. White sums to
            // 255 * 65536 + 32768, and the shift gives 255, not 256.
            this.lumaTable[i + lumaBlueOffset] = i * toFixed(0.114) + roundingHalf;
            this.lumaTable[i + cbRedOffset] = -i * toFixed(0.16874);
            this.lumaTable[i + cbGreenOffset] = -i * toFixed(0.33126);
            // The -1 keeps the largest red difference in range. For pure red, 255 * 32768 +
            // 8388608 + 32767 = 16777215 shifts to 255; without it the sum is 16777216, which
            // shifts to 256 and wraps to 0 in the byte cast.
            this.lumaTable[i + crRedOffset] = i * toFixed(0.5)
                    + chromaBias
                    + roundingHalf
                    - 1;
            this.lumaTable[i + crGreenOffset] = -i * toFixed(0.41869);
            this.lumaTable[i + crBlueOffset] = -i * toFixed(0.08131);
        }
    }

    @Override
    protected void convertRows(
            byte[] source,
            int sourceOffset,
            int currentSourceY,
            int pixelBytes,
            int rowCount,
            byte[] destinationBuffer,
            int rowOffset,
            int destinationStride) {
        int outputIndex;

        for (int y = 0; y < rowCount; y++) {
            // Source row start is sourceOffset plus y * sourceLineSize. Output row start is y *
            // destinationStride plus rowOffset, with three bytes per pixel.
            int rowIndex = sourceOffset + (this.sourceLineSize * y);
            outputIndex = (y * destinationStride) + rowOffset;
            int index = rowIndex;
            // Runs pixelBytes times; despite the name it counts pixels, and each pixel consumes
            // four source bytes.
            for (int count = pixelBytes; --count >= 0; ) {
                byte c0 = source[index++];
                byte c1 = source[index++];
                byte c2 = source[index++];
                ++index; // ignore 4th channel (alpha)

                // & 0xff turns each signed byte into a 0 to 255 index. The arithmetic shift drops
                // the 16 fraction bits, and the byte cast keeps the low eight. Black gives 32768
                // >> 16 = 0.
                destinationBuffer[outputIndex++] = (byte) (
                        (
                                this.lumaTable[(c0 & 0xff) + lumaRedOffset]
                                        + this.lumaTable[(c1 & 0xff) + lumaGreenOffset]
                                        + this.lumaTable[(c2 & 0xff) + lumaBlueOffset]) >> fixedPointShift);
                destinationBuffer[outputIndex++] = (byte) (
                        (
                                this.lumaTable[(c0 & 0xff) + cbRedOffset]
                                        + this.lumaTable[(c1 & 0xff) + cbGreenOffset]
                                        + this.lumaTable[(c2 & 0xff) + cbBlueOffset]) >> fixedPointShift);
                // For any gray pixel (v, v, v) the red, green and blue terms cancel, since 32768 -
                // 27439 - 5329 = 0. That leaves 8388608 + 32767, which shifts to 128.
                destinationBuffer[outputIndex++] = (byte) (
                        (
                                this.lumaTable[(c0 & 0xff) + crRedOffset]
                                        + this.lumaTable[(c1 & 0xff) + crGreenOffset]
                                        + this.lumaTable[(c2 & 0xff) + crBlueOffset]) >> fixedPointShift);
            }
        }
    }
}
