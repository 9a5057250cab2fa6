/*
 * Builds a 256-row lookup table that maps every possible packed index byte to gray output bytes,
 * one group per index in the byte, for use by PaletteIndexConverter. Each palette color is reduced
 * to its Rec. 709 luma, and that value is repeated three times per index.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;

class Palette8ToGray8Lookup extends PaletteIndexConverter
{
    public Palette8ToGray8Lookup(int sourceFormat, int sourceBitsPerPixel, int destinationFormat, ByteBuffer2 targetBufer,
                                 Rectangle2 rectangle, ByteBuffer2 byteBufferTemp, int offset, IndexedPalette indexedPalette)
    {
        super(sourceFormat, sourceBitsPerPixel, destinationFormat, targetBufer, rectangle.copy(), byteBufferTemp, offset, indexedPalette);
    }

    @Override
    protected byte[][] buildPaletteTable(int[] array)
    {
        byte[][] colorTable = new byte[256][];
        // The row is sized as rowBytesOut times indexesPerByte, while the inner loop fills three
        // bytes per index.
        int indexRowSize = rowBytesOut * indexesPerByte;

        for (int index0 = 0; index0 < 256; ++index0)
        {
            colorTable[index0] = new byte[indexRowSize];
            int index1 = 0;
            for (int index2 = 0; index2 < indexesPerByte; ++index2)
            {
                // The shift is applied before the mask, extracting the index2-th field counting
                // from the high bits of index0. For example, with 2 bits per index, byte 0xE4
                // gives indexes 3, 2, 1, 0.
                int value = array[index0 >> (8 - (index2 + 1) * sourceBitsPerPixel) & indexMask];

                byte r = (byte) (value >> 16 & 0xff);
                byte g = (byte) (value >> 8 & 0xff);
                byte b = (byte) (value & 0xff);
                // Each channel is masked back to 0..255 before weighting, so white (255,255,255)
                // gives 255 and pure blue gives 18.
                colorTable[index0][index1++] = (byte) (0.2126 * (0xff & r) + 0.7152 * (0xff & g) + 0.0722 * (0xff & b));
                colorTable[index0][index1++] = (byte) (0.2126 * (0xff & r) + 0.7152 * (0xff & g) + 0.0722 * (0xff & b));
                colorTable[index0][index1++] = (byte) (0.2126 * (0xff & r) + 0.7152 * (0xff & g) + 0.0722 * (0xff & b));
            }
        }
        return colorTable;
    }
}
