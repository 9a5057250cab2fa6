/*
 * Converts two-byte samples into three-byte pixels: the first byte of each sample goes to the
 * first position and the other two positions get Byte.MIN_VALUE.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Int16ToRgb extends PixelConverter {
    public Int16ToRgb(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destFormat, int destStride) {
        super(width, height, stride, sourceFormat, area.toRectangle(), destFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int rowCount, byte[] destination, int destOffset, int destStride) {
        // Each source row starts at its line size and each destination row at its stride, so row
        // padding is skipped.
        for (int row = 0; row < rowCount; row++) {
            int index = sourceOffset + (this.sourceLineSize * row);
            int destIndex = destOffset + row * destStride;
            for (int x = 0; x < width; x++) {
                destination[destIndex + 0] = source[index + 0];
                // Byte.MIN_VALUE is -128, the byte 0x80, or 128 unsigned.
                destination[destIndex + 1] = Byte.MIN_VALUE;
                destination[destIndex + 2] = Byte.MIN_VALUE;
                destIndex += 3;
                // The source advances two bytes per pixel and the destination three, so x = 2
                // reads the row start + 4 and writes the row's start + 6 through + 8.
                index += 2;
            }
        }
    }
}
