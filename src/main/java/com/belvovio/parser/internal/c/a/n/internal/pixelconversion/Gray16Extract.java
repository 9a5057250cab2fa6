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
        // Walks rowCount rows of width samples, starting at the given offsets and advancing by the
        // row lengths, so that row padding is skipped.
        for (int row = 0; row < rowCount; row++) {
            int index = sourceOffset + (this.sourceLineSize * row);
            int destIndex = destOffset + row * destStride;
            for (int x = 0; x < width; x++, index += 2) {
                destination[destIndex] = source[index + 0];
                destIndex++;
            }
        }
    }
}
