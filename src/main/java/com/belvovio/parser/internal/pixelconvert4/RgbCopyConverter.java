/*
 * Copies the first three bytes of each 4-byte source pixel, in their original order, into 3-byte
 * destination pixels, row by row with separate source and destination strides.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class RgbCopyConverter extends PixelConverter {
    public RgbCopyConverter(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, PixelFormat2 pixelFormat, int destinationLineStride) {
        super(width, height, stride, sourcePixelFormat, rectangle.copy(), pixelFormat, destinationLineStride);
    }

    @Override
    protected void convertPixels(byte[] source, int sourceOffset, int srcHorizontalOffset, int lineWidth, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            // Source rows are sourceLineSize bytes apart and destination rows destinationStride
            // apart, so a 4-pixel row reads 16 bytes but writes only 12, and destination bytes
            // between the row's end and the stride are not touched.
            int lineStart = sourceOffset + (lineIndex * this.sourceLineSize);
            int destinationPixel = (lineIndex * destinationStride) + destinationOffset;
            for (int sourceLinePixel = lineStart, xi = 0; xi < lineWidth; xi++) {
                byte r = source[sourceLinePixel++];
                byte g = source[sourceLinePixel++];
                byte b = source[sourceLinePixel++];
                // Skipping the fourth byte keeps the read position on pixel boundaries.
                sourceLinePixel++;
                destination[destinationPixel++] = r;
                destination[destinationPixel++] = g;
                destination[destinationPixel++] = b;
            }
        }
    }
}
