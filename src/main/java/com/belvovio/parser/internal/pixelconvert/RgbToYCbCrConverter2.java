/*
 * Converts rows of 4-byte pixels, whose first three bytes are red, green and blue, into 3-byte Y,
 * Cb, Cr pixels using 16-bit fixed-point lookup tables filled once in the constructor. Each output
 * component is the sum of three table entries shifted right by 16. The fourth source byte is
 * skipped and srcBitOffset is unused.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class RgbToYCbCrConverter2 extends PixelRowConverter {
    private int bytesPerSample = 4;

    /**
     * Eight blocks of 256 entries, one per channel and coefficient, where each entry is the
     * coefficient times 65536 times the channel value.
     */
    private final int[] lumaChromaTable;
    private static final int BLOCK_SIZE = 256;
    private static final int PRECISION_BITS = 16;

    private static final int Y_RED_BASE = 0;
    private static final int Y_GREEN_BASE = BLOCK_SIZE;
    private static final int Y_BLUE_BASE = BLOCK_SIZE * 2;

    private static final int CB_RED_BASE = BLOCK_SIZE * 3;
    private static final int CB_GREEN_BASE = BLOCK_SIZE * 4;
    private static final int CB_BLUE_BASE = BLOCK_SIZE * 5;

    private static final int CR_GREEN_BASE = BLOCK_SIZE * 6;
    private static final int CR_BLUE_BASE = BLOCK_SIZE * 7;
    private static final int HALF_RANGE = 32768;
    /**
     * Equals 128 << 16, so it lifts chroma by 128 once the sum is shifted.
     */
    private static final int OFFSET_BIAS = 8388608;
    private static final int TABLE_SIZE = BLOCK_SIZE * 8;
    private static final int CB_BLUE_LEVEL = BLOCK_SIZE * 5;

    public RgbToYCbCrConverter2(int sourceFormat, int destFormat, int sourceBitsPerPixel,
                                ByteBuffer2 sourceBuffer, Rectangle2 bounds, ByteBuffer2 destBuffer, int destBitsPerPixel) {
        super(sourceFormat, destFormat, sourceBitsPerPixel, sourceBuffer, bounds.copy(), destBuffer, destBitsPerPixel);

        lumaChromaTable = new int[TABLE_SIZE];

        for (int i = 0; i <= 255; i++) {
            lumaChromaTable[i + Y_RED_BASE] = toFixed16(0.29900) * i;
            lumaChromaTable[i + Y_GREEN_BASE] = toFixed16(0.58700) * i;
            // Only the blue block of Y carries the 32768 rounding term, so the rounding is added
            // exactly once per sum.
            lumaChromaTable[i + Y_BLUE_BASE] = toFixed16(0.11400) * i + HALF_RANGE;
            lumaChromaTable[i + CB_RED_BASE] = -toFixed16(0.16874) * i;
            lumaChromaTable[i + CB_GREEN_BASE] = -toFixed16(0.33126) * i;
            // One block serves as blue for Cb and as red for Cr, because both coefficients are
            // 0.5. It carries the 128 offset and a rounding term of 32767.
            lumaChromaTable[i + CB_BLUE_LEVEL] = toFixed16(0.5) * i + OFFSET_BIAS + HALF_RANGE - 1;
            lumaChromaTable[i + CR_GREEN_BASE] = -toFixed16(0.41869) * i;
            lumaChromaTable[i + CR_BLUE_BASE] = -toFixed16(0.08131) * i;
        }
    }

    private static int toFixed16(double value) {
        // Rounds to the nearest multiple of 1/65536 for the non-negative values passed here, so
        // 0.299 becomes 19595.
        return (int) (value * 65536.0 + 0.5);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcBitOffset,
                               int width, int rowCount, byte[] dest, int destOffset, int glue) {
        for (int y = 0; y < rowCount; y++) {
            int srcPos = srcOffset + y * sourceLineSize;
            int destPos = destOffset + y * glue;
            int srcIndex = srcPos;

            for (int x = 0; x < width; x++) {
                byte r = src[srcIndex++];
                byte g = src[srcIndex++];
                byte b = src[srcIndex++];
                srcIndex++;

                // White (255, 255, 255) gives Y coefficients 19595 + 38470 + 7471 = 65536, so Y =
                // (255 * 65536 + 32768) >> 16 = 255. Both chroma coefficient sets sum to 0, giving
                // Cb = Cr = 128.
                dest[destPos++] = (byte) ((
                        lumaChromaTable[(r & 0xFF) + Y_RED_BASE]
                                + lumaChromaTable[(g & 0xFF) + Y_GREEN_BASE]
                                + lumaChromaTable[(b & 0xFF) + Y_BLUE_BASE])
                        >> PRECISION_BITS);

                dest[destPos++] = (byte) ((
                        lumaChromaTable[(r & 0xFF) + CB_RED_BASE]
                                + lumaChromaTable[(g & 0xFF) + CB_GREEN_BASE]
                                + lumaChromaTable[(b & 0xFF) + CB_BLUE_LEVEL])
                        >> PRECISION_BITS);

                dest[destPos++] = (byte) ((
                        lumaChromaTable[(r & 0xFF) + CB_BLUE_LEVEL]
                                + lumaChromaTable[(g & 0xFF) + CR_GREEN_BASE]
                                + lumaChromaTable[(b & 0xFF) + CR_BLUE_BASE])
                        >> PRECISION_BITS);
            }
        }
    }
}
