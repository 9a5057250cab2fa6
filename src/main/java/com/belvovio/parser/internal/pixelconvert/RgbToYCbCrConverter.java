/*
 * Converts three-byte pixels stored blue, green, red into three-byte Y, Cb, Cr pixels in 16-bit
 * fixed point. The constructor fills coefficientTable once with each coefficient times every value
 * from 0 to 255. convertRows then needs only three lookups, two additions and a shift per output
 * byte. The rounding half and the chroma offset of 128 are folded into table entries.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.engine.drawing.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class RgbToYCbCrConverter extends PixelRowConverter
{
    private static final int FIXED_SHIFT = 16;
    private static final int CB_BLOCK_BASE = 1280;
    private static final int CR_BLOCK_BASE = 1792;
    private static final int GREEN_BLOCK_BASE = 512;
    private static final int ROUNDING_BIAS = 1 << 23;
    private static final int BLOCK_1024_BASE = 1024;
    private static final int BLOCK_1536_BASE = 1536;
    private static final int BLOCK_256_BASE = 256;
    private static final int FIXED_HALF = 0x8000;
    private static final int BLOCK_768_BASE = 768;
    private static final int CR_BLOCK_ALT_BASE = 1280;
    private static final int ZERO_BASE = 0;
    private static final int TABLE_SIZE = 2048;

    // Eight blocks of 256 fixed-point products, one per color coefficient
    private final int[] coefficientTable = new int[TABLE_SIZE];

    public RgbToYCbCrConverter(
        int sourcePixelFormat,
        int sourceStride,
        int destinationPixelFormat,
        ByteBuffer2 sourceBuffer,
        Rectangle2 workingRectangle,
        ByteBuffer2 destinationBuffer,
        int destinationStride)
    {
        super(sourcePixelFormat, sourceStride, destinationPixelFormat, sourceBuffer, workingRectangle.copy(),
            destinationBuffer, destinationStride);
        for (int value = 0; value <= 255; value++)
        {
            // Blocks by base: 0, 256 and 512 hold the Y weights for red, green and blue; 768, 1024
            // and 1280 the Cb weights; 1280 doubles as red's Cr weight, with 1536 and 1792 for
            // green and blue.
            coefficientTable[value + ZERO_BASE] = toFixed(0.29900) * value;
            coefficientTable[value + BLOCK_256_BASE] = toFixed(0.58700) * value;
            // For Y only this block carries FIXED_HALF, so adding the three terms and shifting by
            // 16 rounds to nearest.
            coefficientTable[value + GREEN_BLOCK_BASE] = toFixed(0.11400) * value + FIXED_HALF;
            coefficientTable[value + BLOCK_768_BASE] = -toFixed(0.16874) * value;
            coefficientTable[value + BLOCK_1024_BASE] = -toFixed(0.33126) * value;
            // ROUNDING_BIAS is 128 shifted left by 16, adding the chroma offset; with FIXED_HALF -
            // 1, the largest sum 255 * 32768 + 8388608 + 32767 = 16777215 still shifts down to
            // 255.
            coefficientTable[value + CB_BLOCK_BASE] = toFixed(0.50000) * value + ROUNDING_BIAS + FIXED_HALF -
                1;
            coefficientTable[value + BLOCK_1536_BASE] = -toFixed(0.41869) * value;
            coefficientTable[value + CR_BLOCK_BASE] = -toFixed(0.08131) * value;
        }
    }

    @Override
    protected void convertRows(
        byte[] sourceBuffer,
        int sourceOffset,
        int sourceBitOffset,
        int width,
        int height,
        byte[] destinationBuffer,
        int destinationOffset,
        int destinationStride)
    {
        int index;
        // The output index is reset per row to destinationOffset + destinationStride * line.
        int sourceIndex;
        byte blue;
        byte green;
        byte red;
        for (int line = 0; line < height; line++)
        {
            // Source rows start at sourceOffset + sourceLineSize * line.
            index = sourceOffset + sourceLineSize * line;
            sourceIndex = destinationOffset + destinationStride * line;
            for (int position = 0; position < width; position++)
            {
                blue = sourceBuffer[index++];
                green = sourceBuffer[index++];
                red = sourceBuffer[index++];
                // For white, the Y weights 19595 + 38470 + 7471 sum to 65536, so the sum is 255 *
                // 65536 + 32768, which shifts down to 255.
                destinationBuffer[sourceIndex++] = (byte)((coefficientTable[(0xFF & red) + ZERO_BASE] +
                    coefficientTable[(0xFF & green) + BLOCK_256_BASE] +
                    coefficientTable[(0xFF & blue) + GREEN_BLOCK_BASE]) >> FIXED_SHIFT);
                // For black, Cb is (8388608 + 32767) >> 16 = 128, the neutral chroma value.
                destinationBuffer[sourceIndex++] = (byte)((coefficientTable[(0xFF & red) + BLOCK_768_BASE] +
                    coefficientTable[(0xFF & green) + BLOCK_1024_BASE] + coefficientTable[
                    (0xFF & blue) + CR_BLOCK_ALT_BASE]) >> FIXED_SHIFT);
                destinationBuffer[sourceIndex++] = (byte)((coefficientTable[(0xFF & red) + CR_BLOCK_ALT_BASE] +
                    coefficientTable[(0xFF & green) + BLOCK_1536_BASE] + coefficientTable[
                    (0xFF & blue) + CR_BLOCK_BASE]) >> FIXED_SHIFT);
            }
        }
    }

    private static int toFixed(double x)
    {
        // Scales by 65536 and adds 0.5 before truncating, so 0.299 becomes 19595 and 0.5 becomes
        // 32768.
        return (int)((x * (1L << FIXED_SHIFT)) + 0.5);
    }
}
