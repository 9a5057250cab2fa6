/*
 * Reduces four-byte pixels, read as blue, green, red plus a fourth byte that is skipped, to one
 * gray byte per pixel.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class Rgba32ToGrayscaleConverter extends ColorConverter {

    @Override
    protected void convertLine(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset, int destLineSize) {
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + this.sourceLineSize * row;
            int dstIdx = dstOffset + row * destLineSize;

            int bIdx = srcIdx;
            for (int col = 0; col < width; col++) {
                byte b = src[bIdx++];
                byte g = src[bIdx++];
                byte r = src[bIdx++];
                bIdx++;     // skip one byte

                // The weights add up to 1, so the result stays within 0..255; for example, b 0, g
                // 255, r 0 gives about 182.4.
                double linearIntensity =
                        0.2126d * (r & 255) +
                                0.7152d * (g & 255) +
                                0.0722d * (b & 255);

                dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf(linearIntensity), 14);
            }
        }
    }
}
