/*
 * Converts 4-byte pixels into 4-byte output pixels. The first three input bytes are read as cyan,
 * magenta and yellow, and the fourth is skipped. Output is written in blue, green, red, grey
 * order. Each input byte is inverted into 0..1, the smallest of the three becomes grey, and the
 * others are rescaled over the range above grey. Input rows are sourceLineSize apart and output
 * rows are oStride apart.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.bundled.core.imaging.internal.util.MathHelper;

public class CmykToRgbConverter
        extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public CmykToRgbConverter(int sourceBitsPerEntry, int destBitsPerEntry, int pixelCount, ColorSpaceDefs sourceSpec, Rectangle2 bounds, ColorSpaceDefs destinationSpec, int destinationLineSize) {
        super(sourceBitsPerEntry, destBitsPerEntry, pixelCount, sourceSpec, bounds.copy(), destinationSpec, destinationLineSize);
    }

    @Override
    protected void convertRow(byte[] iArray, int iArrayStart, int x, int numPixelsInRow, int rowCount, byte[] oArray, int oIndex, int oStride) {
        int idOffset = 0;
        // Each row restarts at its own base offset, so bytes past numPixelsInRow pixels in either
        // buffer are left untouched.
        for (int r = 0; r < rowCount; ++r) {
            int iLineOffset = iArrayStart + this.sourceLineSize * r;
            idOffset = r * oStride + oIndex;
            for (int p = 0; p < numPixelsInRow; ++p) {
                byte cyan = iArray[iLineOffset++];
                byte magenta = iArray[iLineOffset++];
                byte yellow = iArray[iLineOffset++];
                // The fourth input byte is skipped; only three channels feed the result.
                ++iLineOffset;
                double yellow2 = 1.0 - (double)(yellow & 0xFF) / 255.0;
                double magenta2 = 1.0 - (double)(magenta & 0xFF) / 255.0;
                double cyan2 = 1.0 - (double)(cyan & 0xFF) / 255.0;
                // grey is taken in the reverse order of the other converter, but the minimum of
                // the same three values is the same.
                double grey = MathHelper.min(MathHelper.min(MathHelper.min(1.0, yellow2), magenta2), cyan2);
                double red = 0.0;
                double green = 0.0;
                double blue = 0.0;
                // The guard avoids dividing by a near-zero 1 - grey; an all-zero input pixel gives
                // grey 1.0 and leaves blue, green and red at 0.
                if (MathHelper.abs(grey - 1.0) >= 0.001) {
                    // Example: cyan 0, magenta 128 and yellow 255 invert to 1.0, 0.498 and 0, so
                    // grey is 0 and blue, green and red become 0, 0.498 and 1.0.
                    blue = (yellow2 - grey) / (1.0 - grey);
                    green = (magenta2 - grey) / (1.0 - grey);
                    red = (cyan2 - grey) / (1.0 - grey);
                }
                // Blue is written first, so the example above yields the bytes 0, 127, 255 and 0,
                // each clamped to 0..255 before the cast.
                oArray[idOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * blue));
                oArray[idOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * green));
                oArray[idOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * red));
                oArray[idOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * grey));
            }
        }
    }
}
