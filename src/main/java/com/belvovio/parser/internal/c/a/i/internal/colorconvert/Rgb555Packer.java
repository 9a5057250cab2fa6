/*
 * Packs each 4-byte input pixel, read as blue, green and red with the fourth byte ignored, into a
 * 16-bit value with five bits per channel. The value is written low byte first, two output bytes
 * per pixel. Input rows are sourceLineSize apart and output rows are oStride apart.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;

public class Rgb555Packer
        extends PixelConverter {
    private static final int CHANNEL_MASK = 31;
    private static final int BYTES_PER_PIXEL = 4;

    public Rgb555Packer(int sourceBitsPerEntry, int destBitsPerEntry, int pixelCount, ColorSpaceDefs sourceSpec, Rectangle2 bounds, ColorSpaceDefs destinationSpec, int destinationLineSize) {
        super(sourceBitsPerEntry, destBitsPerEntry, pixelCount, sourceSpec, bounds.copy(), destinationSpec, destinationLineSize);
    }

    @Override
    protected void convertRow(byte[] iArray, int iArrayStart, int x, int numPixelsInRow, int rowCount, byte[] oArray, int oIndex, int oStride) {
        int idOffset = 0;
        for (int r = 0; r < rowCount; ++r) {
            int iLineOffset = iArrayStart + this.sourceLineSize * r;
            idOffset = r * oStride + oIndex;
            // j advances by a fixed 4 bytes per pixel and stops after numPixelsInRow pixels.
            for (int j = iLineOffset; j < iLineOffset + numPixelsInRow * 4; j += 4) {
                // Scale each 8-bit channel down to 5 bits.
                int blue = (int)((double)(iArray[j] & 0xFF) / 8.225806451612904 + 0.5) & 0x1F;
                int green = (int)((double)(iArray[j + 1] & 0xFF) / 8.225806451612904 + 0.5) & 0x1F;
                int red = (int)((double)(iArray[j + 2] & 0xFF) / 8.225806451612904 + 0.5) & 0x1F;
                // Red takes bits 10-14, green bits 5-9 and blue bits 0-4; bit 15 stays 0, so white
                // becomes 0x7FFF.
                int rgba = red << 10 | green << 5 | blue;
                // Low byte first: 0x7FFF is stored as 0xFF followed by 0x7F.
                oArray[idOffset++] = (byte)(rgba & 0xFF);
                oArray[idOffset++] = (byte)((rgba & 0xFF00) >> 8);
            }
        }
    }
}
