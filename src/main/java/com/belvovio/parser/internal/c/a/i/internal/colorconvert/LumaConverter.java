/*
 * Produces two output bytes per 4-byte input pixel. The first is a weighted luminance of the blue,
 * green and red bytes, and the second is a constant with all bits set. The fourth input byte is
 * read past but discarded.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

public class LumaConverter
        extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public LumaConverter(int sourceBitsPerEntry, int destBitsPerEntry, int pixelCount, ColorSpaceDefs sourceSpec, Rectangle2 bounds, ColorSpaceDefs destinationSpec, int destinationLineSize) {
        super(sourceBitsPerEntry, destBitsPerEntry, pixelCount, sourceSpec, bounds.copy(), destinationSpec, destinationLineSize);
    }

    @Override
    protected void convertRow(byte[] iArray, int iArrayStart, int x, int numPixelsInRow, int rowCount, byte[] oArray, int oIndex, int oStride) {
        int idOffset = 0;
        for (int r = 0; r < rowCount; ++r) {
            int iLineOffset = iArrayStart + this.sourceLineSize * r;
            // Output rows start oStride apart, and each pixel consumes two output bytes.
            idOffset = r * oStride + oIndex;
            for (int p = 0; p < numPixelsInRow; ++p) {
                byte blue = iArray[iLineOffset++];
                byte green = iArray[iLineOffset++];
                byte red = iArray[iLineOffset++];
                // The fourth input byte is skipped, so the constant below does not depend on the
                // input.
                ++iLineOffset;
                // Example: grey input 128, 128, 128 gives 128 times the weight sum 1.0, which is
                // about 128 before truncation.
                oArray[idOffset++] = (byte)(0.2126 * (double)(red & 0xFF) + 0.7152 * (double)(green & 0xFF) + 0.0722 * (double)(blue & 0xFF));
                // -1 stores 0xFF, which is 255 when the byte is read as unsigned.
                oArray[idOffset++] = -1;
            }
        }
    }
}
