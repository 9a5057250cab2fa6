/*
 * Reduces three-byte pixels, read as blue, green, red, to one gray byte per pixel using the
 * weights 0.2126, 0.7152 and 0.0722.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class RgbToGrayscaleConverter2 extends ColorConverter {

    @Override
    protected void convertLine(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset,
                               int destLineSize) {
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + this.sourceLineSize * row;
            int dstIdx = row * destLineSize + dstOffset;
            int bIdx = srcIdx;
            for (int col = 0; col < width; col++) {
                byte b = src[bIdx++];
                byte g = src[bIdx++];
                byte r = src[bIdx++];
                // The weights add up to 1, so the sum stays within 0..255; for example, red 255 on
                // its own gives about 54.2.
                dst[dstIdx++] = ObjectCasts.toByte(Double.valueOf((0.2126d * (r & 255)) + (0.7152d * (g & 255)) + (0.0722d * (b & 255))), 14);
            }
        }
    }
}
