/*
 * Repacks 4-byte blue, green, red, alpha pixels into 3-byte red, green, blue pixels, swapping the
 * outer channels and dropping the fourth byte.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Bgr32ToRgb24 extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public Bgr32ToRgb24(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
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
            // Row starts come from the source line size and the destination stride, so row padding
            // on either side is left untouched.
            final int rowStart = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + destStride * y;
            int srcIndex = rowStart;

            // srcIndex advances four bytes per pixel and destIndex three, so a row of width pixels
            // reads 4*width bytes and writes 3*width.
            for (int x = 0; x < width; x++) {
                // Read BGRA values
                byte b0 = source[srcIndex++];
                byte b1 = source[srcIndex++];
                byte b2 = source[srcIndex++];
                srcIndex++; // Skip A byte

                // Write as RGB
                dest[destIndex++] = b2; // R
                dest[destIndex++] = b1; // G
                dest[destIndex++] = b0; // B
            }
        }

    }
}
