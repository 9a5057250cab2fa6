/*
 * Precomputes, for each of the 256 possible packed index bytes, the output bytes of every palette
 * index packed into that byte, so PaletteIndexConverter can translate a whole source byte with one
 * table lookup. Each palette entry is read as an ARGB int and written out in blue, green, red,
 * alpha order.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;

public class Palette8ToBgra32Lookup extends PaletteIndexConverter
{
    public Palette8ToBgra32Lookup(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer,
                                  Rectangle2 rectangle, ByteBuffer2 byteBufferTemp, int offset, IndexedPalette indexedPalette)
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset, indexedPalette);
    }

    @Override
    protected byte[][] buildPaletteTable(int[] array)
    {
        byte[][] colorTable = new byte[256][];
        // One table row holds rowBytesOut bytes for each of the indexesPerByte indexes packed into
        // a source byte.
        int indexRowSize = rowBytesOut * indexesPerByte;
        for (int index0 = 0; index0 < 256; index0++)
        {
            colorTable[index0] = new byte[indexRowSize];
            int index1 = 0;
            for (int index2 = 0; index2 < indexesPerByte; index2++)
            {
                // Takes the index2-th field counting from the most significant end. With 4 bits
                // per index and a mask of 0x0F, byte 0x3A yields index 3 and then index 10.
                int value = array[index0 >> (8 - (index2 + 1) * sourceBitsPerPixel) & indexMask];
                // Shifting right by 24 and casting keeps the top 8 bits, the alpha byte, whatever
                // its sign.
                byte a = (byte) (value >> 24);
                byte r = (byte) (value >> 16 & 0xff);
                byte g = (byte) (value >> 8 & 0xff);
                byte b = (byte) (value & 0xff);
                colorTable[index0][index1++] = b;
                colorTable[index0][index1++] = g;
                colorTable[index0][index1++] = r;
                colorTable[index0][index1++] = a;
            }
        }
        return colorTable;
    }
}
