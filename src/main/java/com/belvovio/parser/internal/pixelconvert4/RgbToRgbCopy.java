/*
 * Copies each one-byte source pixel into all three bytes of a three-byte destination pixel, row by
 * row. Source rows begin at srcOffset plus sourceLineSize per row, and destination rows begin at
 * dstOffset plus dstStride per row.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class RgbToRgbCopy extends PixelConverter {
    public RgbToRgbCopy(int w, int h, int inputStrideBytes, PixelFormat2 pixelFormatSrc, Rectangle2 srcRect, PixelFormat2 pixelFormatDest, int outputStrideBytes) {
        super(w, h, inputStrideBytes, pixelFormatSrc, srcRect.copy(), pixelFormatDest, outputStrideBytes);
    }

    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int w, int h, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < h; ++y) {
            int resultIndex = dstOffset + dstStride * y;
            int inIndex = srcOffset + sourceLineSize * y;
            // With w = 2, a row reads source bytes inIndex and inIndex+1 and writes destination
            // bytes 0 to 5 of that row.
            for (int x = 0; x < w; x++, resultIndex += 3) {
                dst[resultIndex] = dst[resultIndex + 1] = dst[resultIndex + 2] = src[x + inIndex];
            }
        }
    }
}
