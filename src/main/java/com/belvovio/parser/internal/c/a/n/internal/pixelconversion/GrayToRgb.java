/*
 * Expands one-byte gray samples into three-byte pixels that hold the same byte three times.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class GrayToRgb extends PixelConverter {
    public GrayToRgb(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destFormat, int destStride) {
        super(width, height, stride, sourceFormat, area.toRectangle(), destFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int rowCount, byte[] destination, int destOffset, int destStride) {
        for (int row = 0; row < rowCount; row++) {
            // Rows start sourceLineSize bytes apart in the source and destStride bytes apart in
            // the destination, which skips padding in both buffers.
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (destOffset + (row * destStride));
            for (int column = 0; column < width; column++) {
                // The source index grows by one per column and the destination index by three, so
                // column 4 reads rowStart + 4 and writes the row's start + 12 through + 14.
                byte value = source[column + rowStart];
                int greenIndex = destIndex + 1;
                destination[destIndex] = value;
                int blueIndex = greenIndex + 1;
                destination[greenIndex] = value;
                int nextIndex = blueIndex + 1;
                destination[blueIndex] = value;
                destIndex = nextIndex;
            }
        }
    }
}
