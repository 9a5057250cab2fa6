/*
 * Turns each 4-byte source pixel into two bytes, a weighted gray value followed by the pixel's
 * fourth byte carried over unchanged, with rows spaced by sourceLineSize in the source and
 * destinationStride in the destination.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class LumaConverter extends PixelConverter {
    public LumaConverter(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, PixelFormat2 pixelFormat, int destinationLineStride) {
        super(width, height, stride, sourcePixelFormat, rectangle.copy(), pixelFormat, destinationLineStride);
    }

    @Override
    protected void convertPixels(byte[] source, int sourceOffset, int srcHorizontalOffset, int lineWidth, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int lineStart = sourceOffset + (lineIndex * this.sourceLineSize);
            int destinationPixel = (lineIndex * destinationStride) + destinationOffset;
            for (int sourceLinePixel = lineStart, xi = 0; xi < lineWidth; xi++) {
                byte r = source[sourceLinePixel++];
                byte g = source[sourceLinePixel++];
                byte b = source[sourceLinePixel++];
                byte a = source[sourceLinePixel++];
                // The first source byte carries weight 0.0722, the second 0.7152 and the third
                // 0.2126; masking with 0xFF reads bytes as 0..255 instead of signed, e.g. bytes
                // 200 100 50 give 14.44 + 71.52 + 10.63 = 96.59, written as 96.
                destination[destinationPixel++] = (byte) ((0.2126 * (b & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (r & 0xFF)));
                destination[destinationPixel++] = a;
            }
        }
    }
}
