/*
 * Drops the fourth byte of each 4-byte pixel, copying the first three bytes unchanged and in order
 * into 3-byte pixels.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Rgb32ToRgb24 extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public Rgb32ToRgb24(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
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
            // Row starts use the source line size and the destination stride, so padding after
            // each row is skipped.
            final int rowStart = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + destStride * y;

            for (int x = 0; x < width; x++) {
                // The source position is recomputed from x for each pixel, so pixel 5 of a row
                // starts at rowStart + 20 and its fourth byte, at +23, is never read.
                int sourceIndex = x * BYTES_PER_PIXEL + rowStart;

                byte b0 = source[sourceIndex++];
                byte b1 = source[sourceIndex++];
                byte b2 = source[sourceIndex];

                dest[destIndex++] = b0;
                dest[destIndex++] = b1;
                dest[destIndex++] = b2;
            }
        }
    }
}
