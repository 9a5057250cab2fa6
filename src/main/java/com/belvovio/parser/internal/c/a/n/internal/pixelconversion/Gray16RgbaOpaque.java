/*
 * Applies the same per-pixel mapping as the four-byte gray expansion: the first byte of each
 * two-byte gray sample goes to the three color bytes, and the fourth byte is set to 0xFF.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Gray16RgbaOpaque extends PixelConverter {
    /**
     * Two bytes, the source advance per pixel; the loop below steps by the same literal 2.
     */
    private static final int PIXEL_STEP = 2;

    public Gray16RgbaOpaque(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destFormat, int destStride) {
        super(width, height, stride, sourceFormat, area.toRectangle(), destFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int rowCount, byte[] destination, int destOffset, int destStride) {
        for (int row = 0; row < rowCount; row++) {
            // Source rows are sourceLineSize apart and destination rows destStride apart, so any
            // padding between rows is left untouched.
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (destOffset + (row * destStride));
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
                // Writing -1 stores 0xFF; with a 2-byte source step and a 4-byte destination step,
                // column 5 reads rowStart + 10 and writes the row's start + 20.
                destination[alphaIndex] = -1;
            }
        }
    }
}
