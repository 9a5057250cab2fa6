/*
 * Converts 4-byte pixels, read as blue, green, red and a skipped fourth byte, into 3-byte Y, Cb,
 * Cr pixels using 16.16 fixed-point arithmetic. The constructor fills one table with each
 * coefficient already multiplied by every byte value 0..255, so convertRows needs only three
 * lookups, two additions and a shift per output byte. Rounding and the chroma offset of 128 are
 * folded into one entry of each sum.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class RgbToYcbcr extends PixelConverter {
    /**
     * Fractional bits of the fixed-point values; shifting right by 16 divides by 65536.
     */
    private static final int SHIFT_BITS = 16;
    /**
     * Each offset marks a 256-entry slice of the table; CR_R_OFFSET equals CB_B_OFFSET, so Cr's
     * red term reuses the Cb blue slice, which works because both coefficients are 0.5, and eight
     * slices fill the 2048 entries.
     */
    private static final int CB_B_OFFSET = 1280;
    private static final int CR_B_OFFSET = 1792;
    private static final int Y_B_OFFSET = 512;
    /**
     * 128 shifted left by 16, lifting Cb and Cr from a signed range into 0..255.
     */
    private static final int CHROMA_BIAS = 8388608;
    private static final int CB_G_OFFSET = 1024;
    private static final int CR_G_OFFSET = 1536;
    private static final int Y_G_OFFSET = 256;
    /**
     * Half of 65536, so the final shift rounds to nearest instead of truncating.
     */
    private static final int ROUNDING = 32768;
    private static final int CB_R_OFFSET = 768;
    private static final int CR_R_OFFSET = 1280;
    private static final int Y_R_OFFSET = 0;
    private static final int TABLE_SIZE = 2048;

    private final int[] lookupTable;

    public RgbToYcbcr(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
                                   PixelFormat2 sourceFormat, Rectangle2 rect,
                                   PixelFormat2 destFormat, int destBitsPerPixel) {
        super(sourceBitsPerPixel, originOffset, sourceLineSize, sourceFormat,
                rect.copy(), destFormat, destBitsPerPixel);

        lookupTable = new int[TABLE_SIZE];

        for (int i = 0; i <= 255; i++) {
            // toFixedPoint(0.299) is 19595 and the three Y weights sum to exactly 65536, so white
            // (255, 255, 255) gives 255 * 65536 + 32768, which shifts down to 255.
            lookupTable[i + Y_R_OFFSET] = toFixedPoint(0.299) * i;
            lookupTable[i + Y_G_OFFSET] = toFixedPoint(0.587) * i;
            lookupTable[i + Y_B_OFFSET] = toFixedPoint(0.114) * i + ROUNDING;
            lookupTable[i + CB_R_OFFSET] = -toFixedPoint(0.16874) * i;
            lookupTable[i + CB_G_OFFSET] = -toFixedPoint(0.33126) * i;
            // The - 1 keeps pure blue in range: 32768 * 255 + 8388608 + 32767 = 16777215 shifts to
            // 255, where without it the sum would reach 256 and wrap to 0 in the byte cast.
            lookupTable[i + CB_B_OFFSET] = toFixedPoint(0.5) * i + CHROMA_BIAS + ROUNDING - 1;
            // The two negative Cb weights also sum to 32768, as do the two negative Cr weights, so
            // for any gray pixel the terms cancel and Cb and Cr come out 128.
            lookupTable[i + CR_G_OFFSET] = -toFixedPoint(0.41869) * i;
            lookupTable[i + CR_B_OFFSET] = -toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceY,
                               int width, int height,
                               byte[] dest, int destOffset, int destStride) {

        for (int y = 0; y < height; y++) {
            final int rowStart = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + destStride * y;
            int sourceIndex = rowStart;

            for (int x = 0; x < width; x++) {

                // Byte 0 is blue and byte 2 red; each value indexes its slice directly, so only
                // 0..255 may reach the table, which the 0xFF masks ensure.
                int b = source[sourceIndex++] & 0xFF;
                int g = source[sourceIndex++] & 0xFF;
                int r = source[sourceIndex++] & 0xFF;
                sourceIndex++; // Skip A byte

                // Each of the three sums stays between 0 and 2^24 - 1, so the shift leaves exactly
                // the byte value, e.g. Y of white is 255.
                dest[destIndex++] = (byte) ((lookupTable[r + Y_R_OFFSET] + lookupTable[g + Y_G_OFFSET] + lookupTable[b + Y_B_OFFSET]) >> SHIFT_BITS);
                dest[destIndex++] = (byte) ((lookupTable[r + CB_R_OFFSET] + lookupTable[g + CB_G_OFFSET] + lookupTable[b + CB_B_OFFSET]) >> SHIFT_BITS);
                dest[destIndex++] = (byte) ((lookupTable[r + CR_R_OFFSET] + lookupTable[g + CR_G_OFFSET] + lookupTable[b + CR_B_OFFSET]) >> SHIFT_BITS);
            }
        }
    }

    /**
     * Rounds a coefficient to 16.16 fixed point: 0.5 becomes 32768 and 0.114 becomes 7471.
     */
    private static int toFixedPoint(double value) {
        return (int) (value * 65536.0 + 0.5);
    }
}
