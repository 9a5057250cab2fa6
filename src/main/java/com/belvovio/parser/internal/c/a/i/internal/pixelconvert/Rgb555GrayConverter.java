/*
 * Converts 16-bit little-endian 5-5-5 pixels to one gray byte each. The components are unpacked
 * through imageUrlCache, then red, green and blue are weighted by 2126, 7152 and 722 out of 10000.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class Rgb555GrayConverter extends ColorConverter {

    private static final int grayMaxIndex = 2;

    @Override
    protected void convert(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        imageUrlCache.Color pixel = new imageUrlCache.Color();
        for (int y = 0; y < height; y++) {
            int srcRow = srcOffset + rowStride * y;
            int dstPtr = dstOffset + y * dstStride;
            int offset = 0;
            for (int x = 0; x < width; x++) {
                imageUrlCache.unpackRgb555(src[srcRow + offset] & 0xFF | (src[srcRow + offset + 1] & 0xFF) << 8, pixel);
                int r = pixel.r;
                int g = pixel.g;
                int b = pixel.b;
                // Weighted luminance scaled by 10000, rounded to nearest
                int grayValue = 2126 * r + 7152 * g + 722 * b;
                dst[dstPtr++] = (byte) (grayValue / 10000 + (grayValue % 10000 >= 5000 ? 1 : 0));
                offset += 2;
            }
        }
    }
}
