/*
 * Produces two-byte-per-pixel output by walking the entire source array from index 0 to its end,
 * one step of three bytes at a time, and writing consecutive destination pairs from index 0.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class GrayAlphaConverter extends PixelConverter {
    public GrayAlphaConverter(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, PixelFormat2 pixelFormat, int destinationLineStride) {
        super(width, height, stride, sourcePixelFormat, rectangle.copy(), pixelFormat, destinationLineStride);
    }

    @Override
    protected void convertPixels(byte[] source, int sourceOffset, int srcHorizontalOffset, int lineWidth, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
        // Takes every third source byte and pairs it with an opaque alpha byte
        int j = 0;

        // The destination must hold two bytes for each step: a 9-byte source reads indexes 0, 3
        // and 6 and writes six bytes, while a 10-byte source also reads index 9 and writes eight.
        for (int i = 0; i < source.length; i += 3) {
            destination[j] = source[i];
            destination[j + 1] = (byte) 0xff;
            j += 2;
        }
    }
}
