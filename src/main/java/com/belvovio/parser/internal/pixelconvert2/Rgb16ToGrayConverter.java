/*
 * Converts 2-byte little-endian 5-5-5 pixels into 2-byte gray-plus-alpha pixels. Each 5-bit field
 * is scaled to 0..255 and weighted 0.2126, 0.7152 and 0.0722 into one gray byte, which is followed
 * by a fixed alpha byte.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Rgb16ToGrayConverter extends ColorConverter {
    private static final int BYTES_PER_PIXEL = 2;

    @Override
    protected void convertLine(byte[] srcBuffer, int srcOffset, int srcLeft, int width, int lines, byte[] destBuffer, int destOffset, int destStride) {
        for (int y = 0; y < lines; y++) {
            int xSrc = srcOffset + sourceLineSize * y;
            int xDest = destOffset + y * destStride;

            int offsetSrc = 0;
            for (int x = 0; x < width; x++) {
                byte srcR;
                byte srcG;
                byte srcB;
                // -1 as a byte is 0xff, so every output pixel is fully opaque.
                byte a = -1;
                {
                    // Little-endian: the second byte holds bits 8..15, so red comes from bits
                    // 10..14, green from 5..9 and blue from 0..4.
                    int argb = (srcBuffer[xSrc + offsetSrc] & 0xff) | (srcBuffer[xSrc + offsetSrc + 1] & 0xff) << 8;

                    srcR = TypeUtils.toByte(Double.valueOf(8.225806451612904d * ((argb & 0x7c00) >> 10) + 0.5d), 14);
                    srcG = TypeUtils.toByte(Double.valueOf(8.225806451612904d * ((argb & 0x03e0) >> 5) + 0.5d), 14);
                    srcB = TypeUtils.toByte(Double.valueOf(8.225806451612904d * (argb & 0x001f) + 0.5d), 14);
                }

                {
                    // Example: pure green, with a 5-bit value of 31 scaled to about 255, gives
                    // 0.7152 × 255 ≈ 182 gray.
                    byte gray = TypeUtils.toByte(Double.valueOf(0.2126d * (srcR & 0xff) + 0.7152d * (srcG & 0xff) + 0.0722d * (srcB & 0xff)), 14);

                    destBuffer[xDest++] = gray;
                    destBuffer[xDest++] = a;
                }

                offsetSrc += BYTES_PER_PIXEL;
            }
        }
    }
}
