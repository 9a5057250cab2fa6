/*
 * Expands 16-bit little-endian pixels to 3-byte pixels written as red, green, blue, with one
 * method for each bit layout. Both methods unpack through imageUrlCache into a single reused
 * Color. Source rows are found with the inherited rowStride field and destination rows with
 * dstStride.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

/**
 * Converts 16-bit RGB (RGB555 and RGB565) pixels to RGB format (3 bytes per pixel).
 */
class Rgb16ToRgb24Converter extends ByteArrayUtil {

    @Override
    protected void convertRgb555(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        imageUrlCache.Color color = new imageUrlCache.Color();

        for (int y = 0; y < height; y++) {
            int srcRightEdge = srcOffset + y * rowStride;
            int dstRightEdge = dstOffset + y * dstStride;
            // offset is the byte position within the source row. It is reset for each row and
            // advanced by 2 per pixel, so pixel x starts at 2 * x.
            int offset = 0;

            for (int x = 0; x < width; x++) {
// Read 16-bit RGB555 pixel (R5G5B5 + 1 bit unused)
                int pixel = (src[srcRightEdge + offset] & 0xFF) | ((src[srcRightEdge + offset + 1] & 0xFF) << 8);
                // unpackRgb555 overwrites the r, g and b fields of color, which are then narrowed
                // to bytes; the same Color instance serves every pixel of the call.
                imageUrlCache.unpackRgb555(pixel, color);

// Write to destination (RGB)
                dst[dstRightEdge++] = (byte) color.r;
                dst[dstRightEdge++] = (byte) color.g;
                dst[dstRightEdge++] = (byte) color.b;

                offset += 2;
            }
        }
    }

    @Override
    protected void convertRgb565(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        imageUrlCache.Color color = new imageUrlCache.Color();
        for (int y = 0; y < height; y++) {
            int srcRightEdge = srcOffset + y * rowStride;
            int dstRightEdge = dstOffset + y * dstStride;
            // Reset for each row so that every row reads from its own start.
            int offset = 0;

            for (int x = 0; x < width; x++) {
// Read 16-bit RGB565 pixel (R5G6B5)
                int pixel = (src[srcRightEdge + offset] & 0xFF) | ((src[srcRightEdge + offset + 1] & 0xFF) << 8);
                imageUrlCache.unpackRgb565(pixel, color);

// Write to destination (RGB)
                dst[dstRightEdge++] = (byte) color.r;
                dst[dstRightEdge++] = (byte) color.g;
                dst[dstRightEdge++] = (byte) color.b;

                offset += 2;
            }
        }
    }
}
