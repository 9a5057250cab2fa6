/*
 * Converts rows of source pixels spaced by the source format's channel count into four-byte output
 * pixels. Each output pixel is the first three source bytes, each scaled by the fourth as
 * b*b3/255, followed by a constant 0xFF. The source position is recomputed for every column rather
 * than carried forward, so any bytes a pixel holds beyond the four it reads are skipped.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class CmykToBgraStridedConverter extends PixelConverter {
    public CmykToBgraStridedConverter(int pixelWidth, int sourceOffset, int sourceLineSize, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 destinationFormat, int destinationLineSize) {
        super(pixelWidth, sourceOffset, sourceLineSize, sourceFormat, bounds.copy(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convertPixels(byte[] source, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destination, int destinationIndex, int destinationStride) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceIndex + (this.sourceLineSize * row);
            int destPos = (row * destinationStride) + destinationIndex;
            for (int column = 0; column < width; column++) {
                // Each source pixel starts at a multiple of the source channel count.
                int srcPos = rowStart + (this.sourceFormat.getChannelCount() * column);
                // For example, with a channel count of 5 the pixel in column 3 starts 15 bytes
                // into the row, and only its first four bytes are read. With fewer than four
                // channels, neighbouring pixels would share bytes.
                double cyan = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                double magenta = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                double yellow = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                // srcPos is not advanced here because the next column computes its own start.
                double black = 1.0d - ((source[srcPos] & 255) / 255.0d);
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, (1.0d - cyan) * 255.0d * (1.0d - black)));
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, (1.0d - magenta) * 255.0d * (1.0d - black)));
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, (1.0d - yellow) * 255.0d * (1.0d - black)));
                // The fourth output byte is always 0xFF, so output advances four bytes per pixel
                // whatever the source spacing is.
                destination[destPos++] = -1;
            }
        }
    }
}
