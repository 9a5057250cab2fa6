/*
 * Copies the first three bytes of every 4-byte input pixel into a 3-byte output pixel in the same
 * order, dropping the fourth byte. Input rows are sourceLineSize apart and output rows are oStride
 * apart.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

public class RgbCopyConverter
        extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public RgbCopyConverter(int sourceBitsPerEntry, int destBitsPerEntry, int pixelCount, ColorSpaceDefs sourceSpec, Rectangle2 bounds, ColorSpaceDefs destinationSpec, int destinationLineSize) {
        super(sourceBitsPerEntry, destBitsPerEntry, pixelCount, sourceSpec, bounds.copy(), destinationSpec, destinationLineSize);
    }

    @Override
    protected void convertRow(byte[] iArray, int iArrayStart, int x, int numPixelsInRow, int rowCount, byte[] oArray, int oIndex, int oStride) {
        int idOffset = 0;
        for (int r = 0; r < rowCount; ++r) {
            int iLineOffset = iArrayStart + this.sourceLineSize * r;
            idOffset = r * oStride + oIndex;
            for (int p = 0; p < numPixelsInRow; ++p) {
                // The input offset is recomputed from p with a 4-byte step, while the output
                // advances 3 bytes per pixel. Pixel 2 reads from iLineOffset + 8 and writes at its
                // row base + 6.
                int index = p * 4 + iLineOffset;
                byte blue = iArray[index++];
                byte green = iArray[index++];
                byte red = iArray[index];
                // The bytes keep their order; only the fourth byte is dropped.
                oArray[idOffset++] = blue;
                oArray[idOffset++] = green;
                oArray[idOffset++] = red;
            }
        }
    }
}
