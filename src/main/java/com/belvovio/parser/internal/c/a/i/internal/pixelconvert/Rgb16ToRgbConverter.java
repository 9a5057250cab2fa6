package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.components.graphics.imaging.internal.types.TypeUtils;

/**
 * Converts 16-bit RGB (RGB555 and RGB565) pixels to BGR format (3 bytes per pixel).
 */
class Rgb16ToRgbConverter extends ByteArrayUtil {

    /**
     * Writes three bytes per pixel in B, G, R order; bit 15 of each source word is ignored.
     */
    @Override
    protected void convertRgb555(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
// 31 is the maximum value for 5-bit Color components
        final double SCALE_5_TO_8 = 255.0 / 31.0;

        for (int y = 0; y < height; y++) {
            int srcRightEdge = srcOffset + y * rowStride;
            int dstRightEdge = dstOffset + y * dstStride;

            for (int x = 0; x < width; x++) {
// Read 16-bit RGB555 pixel (R5G5B5 + 1 bit unused)
                int offset = x * 2;
                // Source words are little-endian: the low byte comes first.
                int pixel = (src[srcRightEdge + offset] & 0xFF) | ((src[srcRightEdge + offset + 1] & 0xFF) << 8);

// Extract RGB components
                int r5 = (pixel & 0x7C00) >> 10;
                int g5 = (pixel & 0x03E0) >> 5;
                int b5 = (pixel & 0x001F);

// 0.5 for rounding
                byte r = TypeUtils.clampToByte(SCALE_5_TO_8 * r5 + 0.5);
                byte g = TypeUtils.clampToByte(SCALE_5_TO_8 * g5 + 0.5);
                byte b = TypeUtils.clampToByte(SCALE_5_TO_8 * b5 + 0.5);

// Write to destination (BGR)
                dst[dstRightEdge++] = b;
                dst[dstRightEdge++] = g;
                dst[dstRightEdge++] = r;
            }
        }
    }

    /**
     * Same BGR layout as the RGB555 path, but red is in the top 5 bits and green has 6 bits.
     */
    @Override
    protected void convertRgb565(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
// 31 is the maximum value for 5-bit Color components
        final double SCALE_5_TO_8 = 255.0 / 31.0;

// 63 is the maximum value for 6-bit Color components (green)
        final double SCALE_6_TO_8 = 255.0 / 63.0;

        for (int y = 0; y < height; y++) {
            int srcRightEdge = srcOffset + y * rowStride;
            int dstRightEdge = dstOffset + y * dstStride;

            for (int x = 0; x < width; x++) {
// Read 16-bit RGB565 pixel (R5G6B5)
                int offset = x * 2;
                int pixel = (src[srcRightEdge + offset] & 0xFF) | ((src[srcRightEdge + offset + 1] & 0xFF) << 8);

// Extract RGB components
                int r5 = (pixel & 0xF800) >> 11;
                int g6 = (pixel & 0x07E0) >> 5;
                int b5 = (pixel & 0x001F);

// Convert to 8-bit values (round to nearest value by adding 0.5)
                byte r = TypeUtils.clampToByte(SCALE_5_TO_8 * r5 + 0.5);
                // Example: g6 of 63 gives 255.5, which clampToByte turns into the top value.
                byte g = TypeUtils.clampToByte(SCALE_6_TO_8 * g6 + 0.5);
                byte b = TypeUtils.clampToByte(SCALE_5_TO_8 * b5 + 0.5);

// Write to destination (BGR)
                dst[dstRightEdge++] = b;
                dst[dstRightEdge++] = g;
                dst[dstRightEdge++] = r;
            }
        }
    }
}
