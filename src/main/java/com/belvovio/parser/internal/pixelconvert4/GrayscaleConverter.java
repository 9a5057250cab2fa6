package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

class GrayscaleConverter extends IndexedConverter
{
    public GrayscaleConverter(int sourceOffset, int sourceLineSize, int destinationLineSize,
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
        // Each source byte packs pixelsPerByte indices, so its entry holds that many grey pixels
        // of rowBytes bytes each.
        byte[][] result = new byte[256][];
        for (int i = 0, entrySize = rowBytes * pixelsPerByte; i < 256; ++i)
        {
            result[i] = new byte[entrySize];
            for (int j = 0, k = 0; j < pixelsPerByte; ++j)
            {
                // Takes the j-th index from the high bits down; with 4-bit pixels j = 0 shifts by
                // 4 and j = 1 by 0.
                final int args = palette[(i >> 8 - (sourcePixelSize * (j + 1))) & indexMask];
                final byte r = (byte) ((args >> 16) & 0xFF);
                final byte g = (byte) ((args >> 8) & 0xFF);
                final byte b = (byte) (args & 0xFF);
                // Weights sum to 1, so the result fits 0..255; the cast truncates instead of
                // rounding.
                final byte grey = (byte) ((0.2126 * (r & 0xFF)) + (0.7152 * (g & 0xFF)) + (0.0722 * (b & 0xFF)));
                for (int c = 0; c < rowBytes; ++c)
                {
                    result[i][k++] = grey;
                }
            }
        }
        return result;
    }
}
