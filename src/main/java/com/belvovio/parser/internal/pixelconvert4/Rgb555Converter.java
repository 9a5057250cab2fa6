/*
 * Indexed-to-RGB555 converter: each of the 256 source byte values maps to two little-endian bytes
 * per packed palette pixel, with every 8-bit channel scaled and rounded to 5 bits.
 * IndexedConverter copies these entries into the output rows.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

public class Rgb555Converter extends IndexedConverter
{
    public Rgb555Converter(int sourceOffset, int sourceLineSize, int destinationLineSize,
                           PixelFormat2 sourceFormat, Rectangle2 sourceRect,
                           PixelFormat2 destinationFormat, int destinationPixelSize, HuffmanTable sourcePalette)
    {
        super(sourceOffset, sourceLineSize, destinationLineSize,
              sourceFormat, sourceRect.copy(), destinationFormat, destinationPixelSize,
              sourcePalette);
    }

    /**
     * Builds the lookup cache from source palette values
     * @return a lookup entry for each of the 256 source byte values
     */
    @Override
    protected byte[][] buildLookup(int[] palette)
    {
        byte[][] result = new byte[256][];
        for (int i = 0, entrySize = rowBytes * pixelsPerByte; i < 256; ++i)
        {
            result[i] = new byte[entrySize];
            for (int j = 0, k = 0; j < pixelsPerByte; ++j)
            {
                final int args = palette[(i >> 8 - (sourcePixelSize * (j + 1))) & indexMask];
                final int b = args & 0xFF;
                final int g = (args >> 8) & 0xFF;
                final int r = (args >> 16) & 0xFF;

                // Dividing by 255/31 and adding 0.5 rounds each channel onto 0..31, e.g. 255 gives
                // 31.5 -> 31 and 128 gives 16.06 -> 16. Blue takes bits 0-4, green 5-9 and red
                // 10-14, and bit 15 stays 0.
                final int rgb = 0x1f & (int)((b / 8.225806451612904) + 0.5) |
                        (0x1f & (int)((g / 8.225806451612904) + 0.5)) << 5 |
                        (0x1f & (int)((r / 8.225806451612904) + 0.5)) << 10;
                // Low byte first, then the high byte.
                result[i][k++] = (byte)(rgb & 0xFF);
                result[i][k++] = (byte)((rgb & 0xFF00) >> 8);
            }
        }
        return result;
    }
}
