/*
 * Copies the first three bytes of each 4-byte pixel into a 3-byte pixel, keeping their order and
 * discarding the fourth byte; the output equals Rgb32ToRgb24's, but the source index runs on
 * instead of being recomputed per pixel.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Rgb32ToRgb24Linear extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public Rgb32ToRgb24Linear(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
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
            // Each row begins at its own offset, so source line padding and any destination stride
            // beyond 3*width bytes are left alone.
            final int rowStart = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + destStride * y;
            int srcIndex = rowStart;

            // srcIndex must advance exactly four times per pixel, counting the skip, or every
            // later pixel in the row would be read from the wrong byte.
            for (int x = 0; x < width; x++) {
                // Read RGBA values
                byte b0 = source[srcIndex++];
                byte b1 = source[srcIndex++];
                byte b2 = source[srcIndex++];
                srcIndex++; // Skip A byte

                // Write as RGB
                dest[destIndex++] = b0; // R
                dest[destIndex++] = b1; // G
                dest[destIndex++] = b2; // B
            }
        }
    }
}
