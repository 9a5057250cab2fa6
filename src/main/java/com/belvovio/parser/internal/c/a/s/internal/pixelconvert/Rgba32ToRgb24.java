package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

/**
 * Converts RGBA pixel data by dropping alpha.
 */
public class Rgba32ToRgb24 extends ColorConverter {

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
        for (int i = 0; i < height; i++) {
            // Rows are located by sourceLineSize, so padding in the source rows is skipped.
            int rowIdx = startIdx + i * sourceLineSize;
            int dstRowIdx = i * dstStride + dstStartIdx;
            int offset = rowIdx;
            for (int j = 0; j < width; j++) {
                byte r = src[offset++];
                byte g = src[offset++];
                byte b = src[offset++];
                // The output is tightly packed at 3 bytes per pixel; dstStride must cover width *
                // 3.
                offset++; // Skip alpha

                dst[dstRowIdx++] = r;
                dst[dstRowIdx++] = g;
                dst[dstRowIdx++] = b;
            }
        }
    }
}
