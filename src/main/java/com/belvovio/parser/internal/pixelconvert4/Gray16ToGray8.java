/*
 * Reduces two-byte gray samples to one byte per pixel by keeping the first byte of each sample,
 * walking the whole source array as one flat run from index 0 into the destination from index 0.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class Gray16ToGray8 extends PixelConverter {
    public Gray16ToGray8(int w, int h, int inputStrideBytes, PixelFormat2 pixelFormatSrc, Rectangle2 srcRect, PixelFormat2 pixelFormatDest, int outputStrideBytes) {
        super(w, h, inputStrideBytes, pixelFormatSrc, srcRect.copy(), pixelFormatDest, outputStrideBytes);
    }

    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int w, int h, byte[] dst, int dstOffset, int dstStride) {
        int resultIndex = 0;
        // The source index steps by 2 and the destination index by 1, so source bytes 0, 2, 4 land
        // in destination bytes 0, 1, 2.
        for (int i = 0; i < src.length; i += 2, resultIndex += 1) {
            dst[resultIndex] = src[i];
        }
    }
}
