package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

/**
 * Keeps the first byte of every two-byte sample and writes them densely into the destination.
 */
public class Gray16Extract extends PixelConverter {
    public Gray16Extract(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destFormat, int destStride) {
        super(width, height, stride, sourceFormat, area.toRectangle(), destFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int rowCount, byte[] destination, int destOffset, int destStride) {
        // The parameters for offset, width, row count and stride are ignored, and the whole source
        // array is walked.
        int destIndex = 0;
        // The destination must hold at least half of source.length bytes, for example 50 bytes for
        // a 100-byte source.
        for (int index = 0; index < source.length; index += 2) {
            destination[destIndex] = source[index + 0];
            destIndex++;
        }
    }
}
