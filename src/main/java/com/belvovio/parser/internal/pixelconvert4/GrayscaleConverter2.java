/*
 * Reduces each 4-byte source pixel to a single weighted-sum byte, row by row, skipping the fourth
 * source byte entirely.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class GrayscaleConverter2 extends PixelConverter {
    private int alphaStep = 4;

    public GrayscaleConverter2(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, PixelFormat2 pixelFormat, int destinationLineStride) {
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
                sourceLinePixel++;
                // By byte position the weights are 0.0722 for the first, 0.7152 for the second and
                // 0.2126 for the third; they sum to 1, so the result stays within 0..255 and the
                // cast truncates, e.g. bytes 0 255 0 give 182.376, stored as 182.
                destination[destinationPixel++] = (byte) (0.2126 * (b & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (r & 0xFF));
            }
        }
    }
}
