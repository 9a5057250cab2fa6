/*
 * Expands two-byte gray samples into four-byte pixels: the first byte of each sample fills the
 * three color bytes and the fourth byte is set to 0xFF, while the second source byte is skipped.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Gray16Rgba extends PixelConverter {
    public Gray16Rgba(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destFormat, int destStride) {
        super(width, height, stride, sourceFormat, area.toRectangle(), destFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int rowCount, byte[] destination, int destOffset, int destStride) {
        for (int row = 0; row < rowCount; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (destOffset + (row * destStride));
            // Rows begin at multiples of sourceLineSize and destStride from their offsets, which
            // passes over row padding in both buffers.
            int sourceIndex = rowStart;
            for (int column = 0; column < width; column++) {
                byte value = source[sourceIndex];
                int greenIndex = destIndex + 1;
                destination[destIndex] = value;
                int blueIndex = greenIndex + 1;
                destination[greenIndex] = value;
                int alphaIndex = blueIndex + 1;
                destination[blueIndex] = value;
                sourceIndex += 2;
                destIndex = alphaIndex + 1;
                // Writing -1 stores 0xFF, 255 unsigned; each pixel advances the source by 2 and
                // the destination by 4, so column 3 reads rowStart + 6 and writes the row's start
                // + 12.
                destination[alphaIndex] = -1;
            }
        }
    }
}
