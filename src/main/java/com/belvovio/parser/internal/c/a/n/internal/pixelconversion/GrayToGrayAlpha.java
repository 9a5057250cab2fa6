/*
 * Turns each gray byte into that byte followed by 0xFF.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class GrayToGrayAlpha extends PixelConverter {
    public GrayToGrayAlpha(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destFormat, int destStride) {
        super(width, height, stride, sourceFormat, area.toRectangle(), destFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int rowCount, byte[] destination, int destOffset, int destStride) {
        // The loop walks the whole source array from index 0 and writes from destination index 0,
        // without reading the offset, width, row or stride arguments, so the destination needs at
        // least 2 × source.length bytes; for example, {10, 20} becomes {10, -1, 20, -1}.
        int destIndex = 0;
        for (int index = 0; index < source.length; index++) {
            destination[destIndex + 0] = source[index + 0];
            destination[destIndex + 1] = -1;
            destIndex += 2;
        }
    }
}
