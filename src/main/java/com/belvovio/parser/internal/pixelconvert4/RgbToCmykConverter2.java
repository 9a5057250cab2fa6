/*
 * Converts each 4-byte source pixel to four CMYK bytes, treating the first three source bytes as
 * red, green and blue and ignoring the fourth. Channels are scaled to 0..1, black is the smallest
 * complement, the other inks are normalized by the non-black remainder, and each result is scaled
 * back to 0..255, clamped and truncated to a byte.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class RgbToCmykConverter2 extends PixelConverter {
    public RgbToCmykConverter2(int width, int height, int stride, PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, PixelFormat2 pixelFormat, int destinationLineStride) {
        super(width, height, stride, sourcePixelFormat, rectangle.copy(), pixelFormat, destinationLineStride);
    }

    @Override
    protected void convertPixels(byte[] source, int sourceOffset, int srcHorizontalOffset, int lineWidth, int lineCount, byte[] destination, int destinationOffset, int destinationStride) {
        this.sourceFormat.getChannelCount();
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int lineStart = sourceOffset + (lineIndex * this.sourceLineSize);
            int destinationPixel = (lineIndex * destinationStride) + destinationOffset;
            for (int sourceLinePixel = lineStart, xi = 0; xi < lineWidth; xi++) {
                byte r = source[sourceLinePixel++];
                byte g = source[sourceLinePixel++];
                byte b = source[sourceLinePixel++];
                sourceLinePixel++;
                double k, c, m, y;
                double var_R = (r & 0xFF) / 255.0;
                double var_G = (g & 0xFF) / 255.0;
                double var_B = (b & 0xFF) / 255.0;
                // k is the smallest of 1 - R, 1 - G and 1 - B, capped at 1; e.g. bytes 255 0 0
                // give k = min(0, 1, 1) = 0.
                k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, (1 - var_R)), (1 - var_G)), (1 - var_B));
                // When k is within 0.001 of 1 the pixel is black and 1 - k is near zero, so c, m
                // and y are set to zero instead of dividing by it.
                if (MathHelper.abs(k - 1) < 0.001) {
                    c = 0d;
                    m = 0d;
                    y = 0d;
                } else {
                    // Continuing bytes 255 0 0: c = (0 - 0) / 1 = 0, m = 1 and y = 1, so the
                    // written pixel is 0 255 255 0.
                    c = ((1 - var_R) - k) / (1 - k);
                    m = ((1 - var_G) - k) / (1 - k);
                    y = ((1 - var_B) - k) / (1 - k);
                }

                c *= 255.0d;
                m *= 255.0d;
                y *= 255.0d;
                k *= 255.0d;
                // Clamping to 0..255 before the int cast stops out-of-range values from wrapping
                // when narrowed to a byte; the cast truncates, so 254.9 becomes 254.
                destination[destinationPixel++] = (byte) (int) MathHelper.max(0d, MathHelper.min(255.0, c));
                destination[destinationPixel++] = (byte) (int) MathHelper.max(0d, MathHelper.min(255.0, m));
                destination[destinationPixel++] = (byte) (int) MathHelper.max(0d, MathHelper.min(255.0, y));
                destination[destinationPixel++] = (byte) (int) MathHelper.max(0d, MathHelper.min(255.0, k));
            }
        }
    }
}
