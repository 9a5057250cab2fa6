/*
 * Reorders 4-byte pixels row by row: each source pixel's bytes are written as its third, second,
 * first and fourth, so B G R A in the source becomes R G B A in the destination, with rows
 * advancing by sourceLineSize in the source and destinationStride in the destination.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class BgraToRgbaConverter extends PixelConverter {
    public BgraToRgbaConverter(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, PixelFormat2 pixelFormat, int destinationLineStride) {
        super(width, height, stride, sourcePixelFormat, rectangle.copy(), pixelFormat, destinationLineStride);
    }

    @Override
    protected void convertPixels(byte[] source, int sourceOffset, int srcHorizontalOffset, int lineWidth, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            // Row starts come from the line index rather than from where the previous row's loop
            // stopped, so stride padding is skipped.
            int lineStart = sourceOffset + (lineIndex * this.sourceLineSize);
            int destinationPixel = (lineIndex * destinationStride) + destinationOffset;
            for (int sourceLinePixel = lineStart, xi = 0; xi < lineWidth; xi++) {
                final byte blue = source[sourceLinePixel++];
                final byte green = source[sourceLinePixel++];
                final byte red = source[sourceLinePixel++];
                final byte alpha = source[sourceLinePixel++];
                // These copies only rename the channels; the write order below performs the swap,
                // e.g. bytes 10 20 30 40 come out as 30 20 10 40.
                final byte r = red;
                final byte g = green;
                final byte b = blue;
                final byte a = alpha;
                destination[destinationPixel++] = r;
                destination[destinationPixel++] = g;
                destination[destinationPixel++] = b;
                destination[destinationPixel++] = a;
            }
        }
    }
}
