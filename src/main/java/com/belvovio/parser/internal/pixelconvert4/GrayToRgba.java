/*
 * Copies the first byte of each two-byte source sample into the three colour bytes of a four-byte
 * pixel and sets the fourth byte to 255, row by row.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class GrayToRgba extends PixelConverter {
    public GrayToRgba(int w, int h, int inputStrideBytes, PixelFormat2 pixelFormatSrc, Rectangle2 srcRect, PixelFormat2 pixelFormatDest, int outputStrideBytes) {
        super(w, h, inputStrideBytes, pixelFormatSrc, srcRect.copy(), pixelFormatDest, outputStrideBytes);
    }

    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int w, int h, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < h; ++y) {
            int outPtr = dstOffset + dstStride * y;
            // Source rows step by the inherited sourceLineSize, not by srcStride.
            int inPtr = srcOffset + sourceLineSize * y;
            // Pixel x reads the source row start plus 2x and writes bytes 4x through 4x+3 of its
            // destination row. With w = 3, that is 12 output bytes from source bytes 0, 2 and 4.
            for (int x = 0; x < w; ++x, outPtr += 4, inPtr += 2) {
                dst[outPtr] = dst[outPtr + 1] = dst[outPtr + 2] = src[inPtr];
                dst[outPtr + 3] = (byte) 255;
            }
        }
    }
}
