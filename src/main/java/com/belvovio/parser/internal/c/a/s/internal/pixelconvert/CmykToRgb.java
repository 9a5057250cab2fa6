package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Converts CMYK pixel data to RGB.
 */
public class CmykToRgb extends ColorConverter {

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
                               int width, int height, byte[] dst, int dstStartIdx,
                               int dstStride) {
        double c, m, y, k;
        int rowIdx, dstRowIdx, offset;
        // Five channels mean a fifth byte carries alpha, which is copied through; otherwise alpha
        // is 255.
        boolean hasAlpha = sourceFormat.getChannelCount() == 5;

        for (int j = 0; j < height; j++) {
            rowIdx = startIdx + j * sourceLineSize;
            dstRowIdx = j * dstStride + dstStartIdx;
            offset = rowIdx;
            for (int i = 0; i < width; i++) {
                // Source bytes are treated as inverted ink amounts, so 255 in the source means no
                // ink.
                c = 1.0 - (src[offset++] & 255) / 255.0;
                m = 1.0 - (src[offset++] & 255) / 255.0;
                y = 1.0 - (src[offset++] & 255) / 255.0;
                k = 1.0 - (src[offset++] & 255) / 255.0;

                // Output is B, G, R, A order: yellow drives the first byte and cyan the third.
                // With k = 0 and y = 0 the byte is 255.
                dst[dstRowIdx++] = ObjectCasts.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - y) * (1.0 - k))), 14);
                dst[dstRowIdx++] = ObjectCasts.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - m) * (1.0 - k))), 14);
                dst[dstRowIdx++] = ObjectCasts.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - c) * (1.0 - k))), 14);
                dst[dstRowIdx++] = (byte) (hasAlpha ? src[offset++] : 255);
            }
        }
    }
}
