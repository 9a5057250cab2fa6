/*
 * Turns each two-byte source sample into a three-byte pixel: the first byte becomes the first
 * channel and the other two channels are set to 0x80. It walks the whole source array as one flat
 * run from index 0, without using the offset, stride or size arguments.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class Gray8ToRgb24Padded extends PixelConverter {
    public Gray8ToRgb24Padded(int w, int h, int inputStrideBytes, PixelFormat2 pixelFormatSrc, Rectangle2 srcRect, PixelFormat2 pixelFormatDest, int outputStrideBytes) {
        super(w, h, inputStrideBytes, pixelFormatSrc, srcRect.copy(), pixelFormatDest, outputStrideBytes);
    }

    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int w, int h, byte[] dst, int dstOffset, int dstStride) {
        int resultIndex = 0;
        // Source bytes 0 and 2 fill destination bytes 0..2 and 3..5, so the destination needs
        // three bytes for every two source bytes, rounded up.
        for (int i = 0; i < src.length; i += 2, resultIndex += 3) {
            dst[resultIndex] = src[i];
            dst[resultIndex + 1] = dst[resultIndex + 2] = (byte) 0x80;
        }
    }
}
