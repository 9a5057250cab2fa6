/*
 * Pairs each source byte with a 0xFF byte, walking the whole source array as one flat run from
 * index 0. The destination must therefore hold at least twice src.length bytes.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class GrayToGrayAlpha extends PixelConverter {
    public GrayToGrayAlpha(int w, int h, int inputStrideBytes, PixelFormat2 pixelFormatSrc, Rectangle2 srcRect, PixelFormat2 pixelFormatDest, int outputStrideBytes) {
        super(w, h, inputStrideBytes, pixelFormatSrc, srcRect.copy(), pixelFormatDest, outputStrideBytes);
    }

    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int w, int h, byte[] dst, int dstOffset, int dstStride) {
        int resultIndex = 0;
        // Example: source byte 3 goes to destination byte 6, and destination byte 7 is set to
        // 0xFF.
        for (int i = 0; i < src.length; i += 1, resultIndex += 2) {
            dst[resultIndex] = src[i];
            dst[resultIndex + 1] = (byte) 0xFF;
        }
    }
}
