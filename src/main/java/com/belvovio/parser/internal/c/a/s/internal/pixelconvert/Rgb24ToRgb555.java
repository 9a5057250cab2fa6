package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Converts RGB pixel data to RGB555.
 */
public class Rgb24ToRgb555 extends ColorConverter {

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
    protected void convertLine(byte[] src, int startIdx, int ignored, int width,
                               int height, byte[] dst, int dstStartIdx,
                               int dstStride) {
        for (int j = 0; j < height; j++) {
            // The row start comes from sourceLineSize, so any padding at the end of a source row
            // is skipped.
            int inIdx = startIdx + j * sourceLineSize;
            int outIdx = j * dstStride + dstStartIdx;
            for (int i = 0; i < width; i++) {
                // Rounding and re-mapping to [0,31]
                double r = (src[inIdx++] & 255) / 8.225806451612904 + 0.5;
                // The divisor 255/31 maps 0..255 to 0.5..31.5, which truncates to 0..31; e.g. 128
                // becomes 16.06, then 16.
                double g = (src[inIdx++] & 255) / 8.225806451612904 + 0.5;
                double b = (src[inIdx++] & 255) / 8.225806451612904 + 0.5;

                // The layout is red in the low five bits, green next and blue in bits 10-14, with
                // the top bit clear.
                int value = (ObjectCasts.toInt32(r, 14) & 31) | ((ObjectCasts.toInt32(g, 14) & 31) << 5) | ((ObjectCasts.toInt32(b, 14) & 31) << 10);

                // The low byte is stored first.
                dst[outIdx++] = (byte) (value & 255);
                dst[outIdx++] = (byte) ((value & 65280) >> 8);
            }
        }
    }
}
