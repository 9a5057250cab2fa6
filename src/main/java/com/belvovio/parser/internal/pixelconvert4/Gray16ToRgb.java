/*
 * Expands two-byte gray samples into three-byte pixels, row by row, copying the first byte of each
 * sample into all three destination bytes and skipping the second.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class Gray16ToRgb extends PixelConverter {
    public Gray16ToRgb(int w, int h, int inputStrideBytes, PixelFormat2 pixelFormatSrc, Rectangle2 srcRect, PixelFormat2 pixelFormatDest, int outputStrideBytes) {
        super(w, h, inputStrideBytes, pixelFormatSrc, srcRect.copy(), pixelFormatDest, outputStrideBytes);
    }

    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int w, int h, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < h; ++y) {
            int outPtr = dstOffset + dstStride * y;
            // Source rows start at srcOffset plus the inherited sourceLineSize per row, while
            // destination rows use the dstStride argument.
            int inPtr = srcOffset + sourceLineSize * y;
            for (int x = 0; x < w; ++x, outPtr += 3) {
                // The post-increment here and the increment on the next line move inPtr two bytes
                // per pixel, so pixel x reads the row start plus 2x.
                dst[outPtr] = dst[outPtr + 1] = dst[outPtr + 2] = src[inPtr++];
                inPtr++;
            }
        }
    }
}
