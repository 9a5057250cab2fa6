/*
 * Converts rows of 4-byte source pixels into 4-byte output pixels. The first three input bytes are
 * read as cyan, magenta and yellow, and the fourth is ignored. Each of the three is inverted into
 * the range 0..1, the smallest inverted value becomes the fourth output byte, and the other three
 * are rescaled relative to it. convertRow overrides the PixelConverter hook: input rows are the
 * inherited sourceLineSize apart, and output rows are oStride apart.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.bundled.core.imaging.internal.util.MathHelper;

public class CmykInvertConverter
        extends PixelConverter {
    public CmykInvertConverter(int sourceBitsPerEntry, int destBitsPerEntry, int pixelCount, ColorSpaceDefs sourceSpec, Rectangle2 bounds, ColorSpaceDefs destinationSpec, int destinationLineSize) {
        super(sourceBitsPerEntry, destBitsPerEntry, pixelCount, sourceSpec, bounds.copy(), destinationSpec, destinationLineSize);
    }

    @Override
    protected void convertRow(byte[] iArray, int iArrayStart, int x, int numPixelsInRow, int rowCount, byte[] oArray, int oIndex, int oStride) {
        ByteOrderBits.prepare();
        int idOffset = 0;
        for (int r = 0; r < rowCount; ++r) {
            // Each row recomputes its input and output bases, so any padding at the end of a row
            // is skipped on both sides.
            int iLineOffset = iArrayStart + this.sourceLineSize * r;
            idOffset = r * oStride + oIndex;
            for (int p = 0; p < numPixelsInRow; ++p) {
                byte cyan = iArray[iLineOffset++];
                byte magenta = iArray[iLineOffset++];
                byte yellow = iArray[iLineOffset++];
                // The fourth input byte only advances the offset and takes no part in the
                // conversion.
                ++iLineOffset;
                // Inversion maps byte 0 to 1.0 and byte 255 to 0.0; for example, 51 becomes 0.8.
                double cyan2 = 1.0 - (double)(cyan & 0xFF) / 255.0;
                double magenta2 = 1.0 - (double)(magenta & 0xFF) / 255.0;
                double yellow2 = 1.0 - (double)(yellow & 0xFF) / 255.0;
                // grey is the smallest of the three inverted values; the 1.0 term cannot be lower,
                // because each inverted value is at most 1.0.
                double grey = MathHelper.min(MathHelper.min(MathHelper.min(1.0, cyan2), magenta2), yellow2);
                double red = 0.0;
                double green = 0.0;
                double blue = 0.0;
                // When grey is within 0.001 of 1.0, the divisor 1 - grey would be near zero, so
                // the colour outputs stay 0. For example, input 0,0,0 produces output 0,0,0,255.
                if (MathHelper.abs(grey - 1.0) >= 0.001) {
                    // The remaining range above grey is stretched to 0..1: inverted values 0.8,
                    // 0.6 and 0.4 give grey 0.4 and outputs 0.667, 0.333 and 0.
                    red = (cyan2 - grey) / (1.0 - grey);
                    green = (magenta2 - grey) / (1.0 - grey);
                    blue = (yellow2 - grey) / (1.0 - grey);
                }
                // Each value is clamped to 0..255 before the cast; 0.667 * 255 truncates to 170,
                // and bytes above 127 are stored as negative values with the same bits.
                oArray[idOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * red));
                oArray[idOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * green));
                oArray[idOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * blue));
                oArray[idOffset++] = (byte)MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * grey));
            }
        }
    }
}
