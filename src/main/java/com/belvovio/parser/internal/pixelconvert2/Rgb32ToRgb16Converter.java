/*
 * Packs 4-byte pixels into 2-byte little-endian 5-5-5 values, ignoring each pixel's fourth byte.
 * Each channel is scaled from 0..255 down to 0..31; the first byte goes into bits 0..4, the second
 * into 5..9 and the third into 10..14.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Rgb32ToRgb16Converter extends ColorConverter {
    private static final int BIT_MASK = 0x1f;
    private static final int BYTES_PER_PIXEL = 4;

    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines, byte[] destBuffer, int destOffset, int destStride) {
        for (int y = 0; y < lines; y++) {
            int xSrc = srcOffset + sourceLineSize * y;
            int xDest = destOffset + y * destStride;

            for (int x = 0; x < width; x++) {
                // Source pixels step by 4 bytes, and only the first three are read.
                int offsetSrc = xSrc + x * BYTES_PER_PIXEL;

                byte srcR = srcBuffer[offsetSrc++];
                byte srcG = srcBuffer[offsetSrc++];
                byte srcB = srcBuffer[offsetSrc];

                // Divides by 255/31 and adds 0.5: 255 gives 31.5 and 0 gives 0.5 before toInt32.
                int r = TypeUtils.toInt32(((srcR & 0xff) / 8.225806451612904d) + 0.5d, 14);
                int g = TypeUtils.toInt32(((srcG & 0xff) / 8.225806451612904d) + 0.5d, 14);
                int b = TypeUtils.toInt32(((srcB & 0xff) / 8.225806451612904d) + 0.5d, 14);

                // Example: r 0, g 31, b 0 give 0x03E0, written as 0xE0 and then 0x03.
                int destValue = (BIT_MASK & r) | (BIT_MASK & g) << 5 | (BIT_MASK & b) << 10;

                destBuffer[xDest++] = (byte)(destValue & 0xFF);
                destBuffer[xDest++] = (byte)((destValue & 0xFF00) >> 8);
            }
        }
    }
}
