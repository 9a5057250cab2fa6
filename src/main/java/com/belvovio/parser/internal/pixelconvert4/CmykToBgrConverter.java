/*
 * Converts rows of four-byte source pixels into three-byte output pixels for a block that
 * PixelConverter.convert has already clipped and located. Source rows step by sourceLineSize and
 * output rows by the stride passed in, so each side can have its own row padding. Each output byte
 * is a source byte scaled by the fourth byte, b*b3/255: first, second, then third.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class CmykToBgrConverter extends PixelConverter {
    public CmykToBgrConverter(int pixelWidth, int sourceOffset, int sourceLineSize, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 destinationFormat, int destinationLineSize) {
        super(pixelWidth, sourceOffset, sourceLineSize, sourceFormat, bounds.copy(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convertPixels(byte[] source, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destination, int destinationIndex, int destinationStride) {
        this.sourceFormat.getChannelCount();
        for (int row = 0; row < height; row++) {
            int rowStart = sourceIndex + (this.sourceLineSize * row);
            int destPos = (row * destinationStride) + destinationIndex;
            int srcPos = rowStart;
            for (int column = 0; column < width; column++) {
                // Each value is stored inverted, so 1 - value gives back the source byte over 255.
                // For example, bytes (200, 100, 50, 128) give outputs 100, 50 and 25 after
                // truncation.
                double cyan = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                double magenta = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                double yellow = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                double black = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                // The clamp keeps the result within 0..255 before the narrowing cast. A value of
                // 255 becomes byte -1, whose bits are 0xFF.
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, (1.0d - cyan) * 255.0d * (1.0d - black)));
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, (1.0d - magenta) * 255.0d * (1.0d - black)));
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * (1.0d - yellow) * (1.0d - black)));
            }
        }
    }
}
