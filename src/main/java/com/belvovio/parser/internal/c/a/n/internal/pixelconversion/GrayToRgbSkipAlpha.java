/*
 * Expands one-byte gray samples into four-byte pixels, copying the gray byte into the first three
 * positions and leaving whatever the destination already held in the fourth.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class GrayToRgbSkipAlpha extends PixelConverter {
    public GrayToRgbSkipAlpha(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destFormat, int destStride) {
        super(width, height, stride, sourceFormat, area.toRectangle(), destFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int rowCount, byte[] destination, int destOffset, int destStride) {
        for (int row = 0; row < rowCount; row++) {
            // Row starts come from sourceLineSize and destStride, so padding is skipped in both
            // buffers.
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (destOffset + (row * destStride));
            for (int column = 0; column < width; column++) {
                // Each pixel uses one source byte and four destination bytes, so column 2 reads
                // rowStart + 2 and fills the row's start + 8 through + 10.
                byte value = source[column + rowStart];
                int greenIndex = destIndex + 1;
                destination[destIndex] = value;
                int blueIndex = greenIndex + 1;
                destination[greenIndex] = value;
                int alphaIndex = blueIndex + 1;
                destination[blueIndex] = value;
                // The destination alpha byte is left untouched.
                destIndex = alphaIndex + 1;
            }
        }
    }
}
