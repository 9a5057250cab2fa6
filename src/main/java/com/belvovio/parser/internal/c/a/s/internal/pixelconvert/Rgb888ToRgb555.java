package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Converts RGB888 (32-bpp input) pixel data to RGB555.
 */
public class Rgb888ToRgb555 extends ColorConverter {

    /**
     * Converts a rectangular block of pixels.
     *
     * @param src Source pixel buffer.
     * @param startIdx Starting index in the buffer.
     * @param ignored Not used by this converter.
     * @param width Number of pixels per row.
     * @param height Number of rows to process.
     * @param dst Destination buffer.
     * @param dstStartIdx Starting output index.
     * @param dstStride Output row length.
     */
    @Override
    protected void convertLine(byte[] src, int startIdx, int ignored,
                               int width, int height, byte[] dst,
                               int dstStartIdx, int dstStride) {
        for (int row = 0; row < height; row++) {
            // Each row starts sourceLineSize bytes after the previous one, so row padding in the
            // source is skipped automatically.
            int inIdx = startIdx + row * sourceLineSize;
            int outIdx = row * dstStride + dstStartIdx;
            for (int col = 0; col < width; col++) {
                // Rounding and re-mapping to [0,31]; the fourth byte is skipped
                double r = (src[inIdx++] & 255) / 8.225806451612904 + 0.5;
                // The divisor is 255/31, so 255 maps to 31.5 before truncation and 0 maps to 0.5,
                // giving 0..31 after toInt32.
                double g = (src[inIdx++] & 255) / 8.225806451612904 + 0.5;
                double b = (src[inIdx++] & 255) / 8.225806451612904 + 0.5;
                // Skips the fourth byte of each 4-byte input pixel; its value never reaches the
                // output.
                inIdx++;
                // Red goes in bits 0-4, green in 5-9, blue in 10-14; bit 15 is always zero.
                int rgb = (ObjectCasts.toInt32(r, 14) & 31) | ((ObjectCasts.toInt32(g, 14) & 31) << 5) | ((ObjectCasts.toInt32(b, 14) & 31) << 10);
                // Written little-endian: low byte first, then the high byte.
                dst[outIdx++] = (byte) (rgb & 255);
                dst[outIdx++] = (byte) ((rgb & 65280) >> 8);
            }
        }
    }
}
