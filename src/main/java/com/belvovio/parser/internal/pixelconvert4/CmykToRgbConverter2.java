/*
 * Converts rows of four-byte source pixels into three-byte output pixels with the colour bytes
 * reversed: third, second, then first source byte. Each is scaled by the fourth source byte as
 * b*b3/255, clamped and truncated. Adding sourceLineSize to a running row start after each row
 * gives the same offsets as sourceIndex + row * sourceLineSize. Output rows use the stride from
 * PixelConverter.convert.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

public class CmykToRgbConverter2 extends PixelConverter {
    public CmykToRgbConverter2(int pixelWidth, int sourceOffset, int sourceLineSize, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 destinationFormat, int destinationLineSize) {
        super(pixelWidth, sourceOffset, sourceLineSize, sourceFormat, bounds.copy(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convertPixels(byte[] source, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destination, int destinationIndex, int destinationStride) {
        int rowStart = sourceIndex;
        for (int row = 0; row < height; row++) {
            int destPos = (row * destinationStride) + destinationIndex;
            // Restarting from rowStart, rather than continuing from srcPos, skips any padding
            // after a row's last pixel.
            int srcPos = rowStart;
            for (int column = 0; column < width; column++) {
                double cyan = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                double magenta = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                double yellow = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                double black = 1.0d - ((source[srcPos++] & 255) / 255.0d);
                // For example, source (10, 20, 30, 128) gives 30*128/255 = 15, then 10, then 5.
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, (1.0d - yellow) * 255.0d * (1.0d - black)));
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, (1.0d - magenta) * 255.0d * (1.0d - black)));
                destination[destPos++] = (byte) MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0d * (1.0d - cyan) * (1.0d - black)));
            }
            rowStart += this.sourceLineSize;
        }
    }
}
