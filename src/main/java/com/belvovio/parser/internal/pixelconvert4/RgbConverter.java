/*
 * Indexed-to-24-bit converter writing R, G, B for each palette pixel packed in a source byte.
 * IndexedConverter copies the 256 precomputed entries into the output rows.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

class RgbConverter extends IndexedConverter
{
    public RgbConverter(int sourceOffset, int sourceLineSize, int destinationLineSize,
                        PixelFormat2 sourceFormat, Rectangle2 sourceRect,
                        PixelFormat2 destinationFormat, int destinationPixelSize,
                        HuffmanTable sourcePalette)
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
                // Palette lookups start from the top bits of the byte: with 2-bit indices, byte
                // 0xE4 yields indices 3, 2, 1, 0 for j = 0 to 3.
                final int args = palette[(i >> 8 - (sourcePixelSize * (j + 1))) & indexMask];
                final byte r = (byte) ((args >> 16) & 0xFF);
                final byte g = (byte) ((args >> 8) & 0xFF);
                final byte b = (byte) (args & 0xFF);

                // Red comes from bits 16-23 of the palette value and is written first; the top
                // byte is not used.
                result[i][k++] = r;
                result[i][k++] = g;
                result[i][k++] = b;
            }
        }
        return result;
    }
}
