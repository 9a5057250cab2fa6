/*
 * Reduces 4-byte pixels whose first three bytes are blue, green and red to a single gray byte
 * each, skipping the fourth byte; the arithmetic matches BgrxToGray.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class BgrxToGrayAlt extends PixelConverter {
    private int bytesPerPixel = 4;

    public BgrxToGrayAlt(int sourceBitsPerPixel, int originOffset, int sourceLineSize,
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
            // Row offset.
            final int srcOff = sourceOffset + (sourceLineSize * y);
            // The destination row uses destStride rather than width, so each output row may be
            // longer than width bytes; the extra bytes are left as they were.
            final int dstOff = destOffset + (destStride * y);

            int srcIndex = srcOff;
            int dstIndex = dstOff;

            // Loop by pixels.
            for (int x = 0; x < width; x++) {
                // The gray value weights b3 as red 0.2126, b2 as green 0.7152 and b1 as blue
                // 0.0722, then truncates: b3 = 200 with the others 0 gives 42.52, stored as 42.
                byte b1 = source[srcIndex++];
                byte b2 = source[srcIndex++];
                byte b3 = source[srcIndex++];
                srcIndex++; // Skip X byte

                dest[dstIndex++] = (byte)(0.2126 * (b3 & 0xFF) + 0.7152 * (b2 & 0xFF) + 0.0722 * (b1 & 0xFF));
            }
        }
    }
}
