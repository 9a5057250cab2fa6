/*
 * Expands 16-bit pixels, read little-endian two bytes at a time, into three output bytes in r, g,
 * b order. convertPrimary reads a 5-5-5 layout and convertSecondary a 5-6-5 layout, and each field
 * is scaled up to 0..255.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class Rgb16ToRgb24Converter extends DualModeTransform {

    // 5-5-5 source pixels
    @Override
    protected void convertPrimary(byte[] src, int offset, int sourceX, int width, int height, byte[] dst, int dstOffset,
                                  int destLineSize) {
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + row * this.sourceLineSize;
            int dstIdx = dstOffset + row * destLineSize;

            int idx = 0;
            for (int i = 0; i < width; i++) {
                // The first byte is the low half, so the bytes 0x1F, 0x7C form 0x7C1F, which is
                // red 31, green 0, blue 31.
                int pixel = ((src[srcIdx + idx] & 0xff) | (((src[srcIdx + idx + 1] & 0xff) << 8)));

                // Bit 15 is masked off and plays no part in the color.
                int red = ((pixel & 0x7C00) >> 10);
                int green = ((pixel & 0x03e0) >> 5);
                int blue = (pixel & 0x001f);

                // Each step is worth 255/31, so a field of 31 gives 255.5 and a field of 0 gives
                // 0.5 before ObjectCasts.toByte.
                byte r = ObjectCasts.toByte(Double.valueOf(255d / 31d * red + 0.5d), 14);
                byte g = ObjectCasts.toByte(Double.valueOf(255d / 31d * green + 0.5d), 14);
                byte b = ObjectCasts.toByte(Double.valueOf(255d / 31d * blue + 0.5d), 14);

                dst[dstIdx++] = r;
                dst[dstIdx++] = g;
                dst[dstIdx++] = b;
                idx += 2;
            }
        }
    }

    // 5-6-5 source pixels
    @Override
    protected void convertSecondary(byte[] src, int offset, int sourceX, int width, int height, byte[] dst,
                                    int dstOffset, int destLineSize) {
        for (int row = 0; row < height; row++) {
            int srcIdx = offset + row * this.sourceLineSize;
            int dstIdx = dstOffset + row * destLineSize;

            int idx = 0;
            for (int i = 0; i < width; i++) {
                int pixel = ((src[srcIdx + idx] & 0xff) | (((src[srcIdx + idx + 1] & 0xff) << 8)));

                // In 5-6-5 red takes bits 11 to 15 and green six bits, so green is scaled by
                // 255/63 and a green field of 63 gives 255.5.
                int red = ((pixel & 0xf800) >> 11);
                int green = ((pixel & 0x07e0) >> 5);
                int blue = (pixel & 0x001f);

                byte r = ObjectCasts.toByte(Double.valueOf(255d / 31d * red + 0.5d), 14);
                byte g = ObjectCasts.toByte(Double.valueOf(255d / 63d * green + 0.5d), 14);
                byte b = ObjectCasts.toByte(Double.valueOf(255d / 31d * blue + 0.5d), 14);

                dst[dstIdx++] = r;
                dst[dstIdx++] = g;
                dst[dstIdx++] = b;
                idx += 2;
            }
        }
    }
}
