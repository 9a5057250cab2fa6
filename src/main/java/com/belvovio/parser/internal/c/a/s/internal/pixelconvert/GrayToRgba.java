package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

/**
 * Converts grayscale pixel data to RGBA.
 */
public class GrayToRgba extends ColorConverter {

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
        int rowIdx, dstRowIdx, offset;
        for (int j = 0; j < height; j++) {
            rowIdx = startIdx + j * sourceLineSize;
            dstRowIdx = j * dstStride + dstStartIdx;
            offset = rowIdx;
            for (int i = 0; i < width; i++) {
                // Only the first byte of each 2-byte source pixel is used, and it is copied to R,
                // G and B.
                int v = src[offset];
                dst[dstRowIdx++] = (byte) v;
                dst[dstRowIdx++] = (byte) v;
                dst[dstRowIdx++] = (byte) v;
                // Alpha is always fully opaque.
                dst[dstRowIdx++] = (byte) 255;
                // Each source pixel takes 2 bytes; the second byte is discarded.
                offset += 2;
            }
        }
    }
}
