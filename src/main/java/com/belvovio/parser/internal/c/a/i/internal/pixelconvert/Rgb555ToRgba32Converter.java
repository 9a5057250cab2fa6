/*
 * Expands 16-bit little-endian 5-5-5 pixels to four bytes each in red, green, blue, alpha order,
 * with alpha always 255. The components are unpacked through imageUrlCache into one reused Color.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class Rgb555ToRgba32Converter extends ColorConverter {

    private static final int opaqueAlpha = 2;

    @Override
    protected void convert(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        imageUrlCache.Color color = new imageUrlCache.Color();
        for (int y = 0; y < height; y++) {
            // Source rows use the inherited rowStride field. Within a row, offset steps by 2 bytes
            // per pixel, low byte first.
            int srcRow = srcOffset + rowStride * y;
            int dstPtr = dstOffset + y * dstStride;
            int offset = 0;

            for (int x = 0; x < width; x++) {
                imageUrlCache.unpackRgb555(src[srcRow + offset] & 0xFF | (src[srcRow + offset + 1] & 0xFF) << 8, color);

                // Write pixel in RGBA format
                dst[dstPtr++] = (byte) color.r;
                dst[dstPtr++] = (byte) color.g;
                dst[dstPtr++] = (byte) color.b;
                dst[dstPtr++] = (byte) 255;

                offset += 2;
            }
        }
    }
}
