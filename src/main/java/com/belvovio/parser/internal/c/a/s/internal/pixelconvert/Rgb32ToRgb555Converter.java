/*
 * Packs four-byte source pixels into little-endian 16-bit words, with 5 bits each of blue (bits
 * 0-4), green (5-9) and red (10-14), leaving the top bit clear.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class Rgb32ToRgb555Converter extends ColorConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destStride) {
        for (int j = 0; j < height; j++) {
            int i = srcOffset + (this.sourceLineSize * j);
            int t = (j * destStride) + destOffset;
            for (int w = 0; w < width; w++) {
                // Source pixels are four bytes apart; bytes 0, 1 and 2 are read as red, green and
                // blue.
                int k = (w * 4) + i;
                byte r = src[k++];
                byte g = src[k++];
                // 8.2258... = 255 / 31 scales an 8-bit channel down to 5 bits
                int tmp = 31 & ObjectCasts.toInt32((src[k] & 255) / 8.225806451612904d + 0.5d, 14)
                        | (31 & ObjectCasts.toInt32((g & 255) / 8.225806451612904d + 0.5d, 14)) << 5
                        | (31 & ObjectCasts.toInt32((r & 255) / 8.225806451612904d + 0.5d, 14)) << 10;
                // Low byte first. For example, a channel of 128 gives 128 / 8.2258 + 0.5 ≈ 16.06,
                // which stores as 16.
                dest[t++] = (byte) (tmp & 255);
                dest[t++] = (byte) ((tmp & 65280) >> 8);
            }
        }
    }
}
