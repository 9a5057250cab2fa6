/*
 * Reduces 4-byte blue, green, red, unused pixels to one luminance byte each, walking the requested
 * rows and columns.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class BgrxToGray extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public BgrxToGray(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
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
            // Rows are addressed by line size and stride, so padding at the end of either row is
            // never read or written.
            final int rowStart = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + destStride * y;
            int srcIndex = rowStart;

            for (int x = 0; x < width; x++) {
                // Byte 2 takes the red weight 0.2126, byte 1 green 0.7152 and byte 0 blue 0.0722;
                // the sum is truncated, so pure green 255 gives 182.376, stored as 182.
                byte b0 = source[srcIndex++];
                byte b1 = source[srcIndex++];
                byte b2 = source[srcIndex++];
                srcIndex++; // Skip X byte

                dest[destIndex++] = (byte) (0.2126 * (b2 & 0xFF) +
                        0.7152 * (b1 & 0xFF) +
                        0.0722 * (b0 & 0xFF));
            }
        }
    }
}
