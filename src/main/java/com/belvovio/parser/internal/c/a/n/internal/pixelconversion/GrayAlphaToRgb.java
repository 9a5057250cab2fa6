/*
 * Converts two-byte gray-plus-alpha pixels into three-byte pixels by copying the gray byte into
 * each color position and dropping the alpha byte.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class GrayAlphaToRgb extends PixelConverter {
    public GrayAlphaToRgb(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destFormat, int destStride) {
        super(width, height, stride, sourceFormat, area.toRectangle(), destFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int rowCount, byte[] destination, int destOffset, int destStride) {
        for (int row = 0; row < rowCount; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (destOffset + (row * destStride));
            // sourceLineSize and destStride fix where each row starts, so padding after a row's
            // pixels is neither read nor written.
            int sourceIndex = rowStart;
            for (int column = 0; column < width; column++) {
                byte value = source[sourceIndex];
                // The alpha byte is skipped.
                int alphaIndex = sourceIndex + 1;
                int greenIndex = destIndex + 1;
                destination[destIndex] = value;
                int blueIndex = greenIndex + 1;
                destination[greenIndex] = value;
                // Stepping past both bytes keeps the source aligned on pixel boundaries, so column
                // 3 reads rowStart + 6 and writes at the row's start + 9.
                sourceIndex = alphaIndex + 1;
                destination[blueIndex] = value;
                destIndex = blueIndex + 1;
            }
        }
    }
}
