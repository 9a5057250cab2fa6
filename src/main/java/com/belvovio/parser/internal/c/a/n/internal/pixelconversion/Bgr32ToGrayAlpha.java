/*
 * Turns rows of 4-byte pixels, stored blue, green, red, alpha, into 2-byte pixels holding a gray
 * value followed by the unchanged alpha, one row of the rectangle per pass of the outer loop.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Bgr32ToGrayAlpha extends PixelConverter {

    public Bgr32ToGrayAlpha(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
                                  PixelFormat2 sourceFormat, Rectangle2 rect,
                                  PixelFormat2 destFormat, int destBitsPerPixel) {
        super(sourceBitsPerPixel, originOffset, sourceLineSize, sourceFormat,
                rect.copy(), destFormat, destBitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceY,
                               int width, int height,
                               byte[] dest, int destOffset, int destStride) {

        for (int y = 0; y < height; y++) {
            // Each row restarts from its own offset, so any padding past width*4 bytes in a source
            // line, or past width*2 bytes in a destination row, is skipped rather than read or
            // written.
            final int rowStart = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + destStride * y;
            int srcIndex = rowStart;

            for (int x = 0; x < width; x++) {
                // Byte 0 gets the blue weight 0.0722 and byte 2 the red weight 0.2126; the weights
                // sum to 1, so the result stays within 0..255 and the cast drops the fraction,
                // e.g. pure red 255 gives 54.213, stored as 54.
                byte b0 = source[srcIndex++];
                byte b1 = source[srcIndex++];
                byte b2 = source[srcIndex++];
                byte b3 = source[srcIndex++]; // Alpha byte

                // Convert RGB to grayscale and preserve alpha
                dest[destIndex++] = (byte) (0.2126 * (b2 & 0xFF) +
                        0.7152 * (b1 & 0xFF) +
                        0.0722 * (b0 & 0xFF));
                dest[destIndex++] = b3; // Preserve alpha value
            }
        }
    }
}
