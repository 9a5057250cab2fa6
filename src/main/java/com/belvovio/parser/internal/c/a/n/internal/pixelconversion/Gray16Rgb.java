/*
 * Expands two-byte gray samples into three-byte pixels by copying the first byte of each sample
 * into all three output positions; the second byte of each sample is never read.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Gray16Rgb extends PixelConverter {
    public Gray16Rgb(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destFormat, int destStride) {
        super(width, height, stride, sourceFormat, area.toRectangle(), destFormat, destStride);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceLength, int width, int rowCount, byte[] destination, int destOffset, int destStride) {
        for (int row = 0; row < rowCount; row++) {
            // Rows start sourceLineSize bytes apart in the source and destStride bytes apart in
            // the destination, so padding at the end of either row is passed over.
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (destOffset + (row * destStride));
            int sourceIndex = rowStart;
            for (int column = 0; column < width; column++) {
                // Only the first byte of each 16-bit sample is used.
                byte value = source[sourceIndex];
                int greenIndex = destIndex + 1;
                destination[destIndex] = value;
                int blueIndex = greenIndex + 1;
                destination[greenIndex] = value;
                int nextIndex = blueIndex + 1;
                destination[blueIndex] = value;
                // The source moves two bytes per pixel while the destination moves three, so
                // column 4 reads rowStart + 8 and writes at the row's start + 12.
                sourceIndex += 2;
                destIndex = nextIndex;
            }
        }
    }
}
