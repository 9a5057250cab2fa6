/*
 * Reduces 3-byte pixels, read as blue, green, red, to one gray byte each, using integer weights
 * out of 10000 and rounding half up.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class RgbToGray8Converter2 extends ColorConverter {

    @Override
    protected void convert(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcRightEdge = srcOffset + y * rowStride;
            int dstRightEdge = dstOffset + y * dstStride;
            int srcourcentry = srcRightEdge;

            for (int x = 0; x < width; x++) {
// Extract BGR components
                int b = src[srcourcentry++] & 0xFF;
                int g = src[srcourcentry++] & 0xFF;
                int r = src[srcourcentry++] & 0xFF;

// Calculate grayscale using standard luminance formula
                int p = 2126 * r + 7152 * g + 722 * b;
                // Integer division plus a remainder test rounds half up: p = 1275000 gives 127
                // with remainder 5000, so the result is 128. The maximum, 2550000, yields 255,
                // which the byte cast keeps as unsigned 255.
                byte b2 = (byte) ((p / 10000) + (p % 10000 >= 5000 ? 1 : 0));
                dst[dstRightEdge++] = b2;
            }
        }
    }
}
