/*
 * Converts rows of four-byte source pixels into four-byte output pixels. The three colour bytes
 * are written in reverse order, followed by a constant 0xFF. Source rows step by sourceLineSize
 * and output rows by the stride that PixelConverter.convert hands down. Each colour output is a
 * source byte scaled by the fourth source byte, b*b3/255, clamped to 0..255 and truncated.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class CmykToBgraConverter2 extends PixelConverter {
    public CmykToBgraConverter2(int pixelWidth, int sourceOffset, int sourceLineSize, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 destinationFormat, int destinationLineSize) {
        super(pixelWidth, sourceOffset, sourceLineSize, sourceFormat, bounds.copy(), destinationFormat, destinationLineSize);
    }

    @Override // com.belvovio.parser.internal.pixelconvert4.PixelConverter
    protected void convertPixels(byte[] source, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destination, int destinationIndex, int destinationStride) {
        this.sourceFormat.getChannelCount();
        for (int row = 0; row < height; row++) {
            int rowStart = sourceIndex + (this.sourceLineSize * row);
            int destPos = (row * destinationStride) + destinationIndex;
            int srcPos = rowStart;
            for (int column = 0; column < width; column++) {
                // Source pixels are read back to back, four bytes each, from the start of every
                // row.
                double cyan = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                double magenta = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                double yellow = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                double black = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                // The first output byte comes from the third source byte. For example, source (10,
                // 20, 30, 255) produces 30, 20, 10, 0xFF.
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, (1.0d - yellow) * 255.0d * (1.0d - black)));
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, (1.0d - magenta) * 255.0d * (1.0d - black)));
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, (1.0d - cyan) * 255.0d * (1.0d - black)));
                // As a byte, -1 is 0xFF, so every pixel's fourth byte is 255 whatever the source
                // holds.
                destination[destPos++] = -1;
            }
        }
    }
}
