/*
 * Expands each source byte into a three-byte pixel whose first byte is the source value and whose
 * other two bytes are 0x80. It walks the whole source array flat from index 0.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class GrayToRgb24Neutral extends PixelConverter {
    public GrayToRgb24Neutral(int w, int h, int inputStrideBytes, PixelFormat2 pixelFormatSrc, Rectangle2 srcRect, PixelFormat2 pixelFormatDest, int outputStrideBytes) {
        super(w, h, inputStrideBytes, pixelFormatSrc, srcRect.copy(), pixelFormatDest, outputStrideBytes);
    }

    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int w, int h, byte[] dst, int dstOffset, int dstStride) {
        int resultIndex = 0;
        for (int i = 0; i < src.length; i++) {
            dst[resultIndex++] = src[i];
            // Java evaluates the left index before the right-hand side, so this writes 0x80 to the
            // pixel's second and third bytes and leaves resultIndex three past the pixel start.
            dst[resultIndex++] = dst[resultIndex++] = (byte) 0x80;
        }
    }
}
