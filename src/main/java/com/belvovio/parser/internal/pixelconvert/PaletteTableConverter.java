/*
 * Builds the byte-to-pixels table for PaletteIndexConverter, mapping every possible source byte to
 * the red, green and blue bytes of each palette index packed in it.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.graphics.raster.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;

class PaletteTableConverter extends PaletteIndexConverter {
    public PaletteTableConverter(int sourceFormat, int destFormat,
                                 int sourceBitsPerPixel, ByteBuffer2 sourceBuffer,
                                 Rectangle2 bounds, ByteBuffer2 destBuffer,
                                 int destBitsPerPixel, IndexedPalette srcPalette) {
        super(sourceFormat, destFormat, sourceBitsPerPixel, sourceBuffer,
                bounds.copy(), destBuffer, destBitsPerPixel, srcPalette);
    }

    @Override
    protected byte[][] buildPaletteTable(int[] colors) {
        // Each of the 256 slots receives three bytes per index, so rowBytesOut must be at least 3.
        // The colour array needs at least indexMask + 1 entries, because every index value gets
        // looked up.
        int totalSlots = 256;
        byte[][] table = new byte[totalSlots][];
        int tableWidth = rowBytesOut * indexesPerByte;
        for (int slot = 0; slot < totalSlots; slot++) {
            table[slot] = new byte[tableWidth];
            int offset = 0;

            for (int group = 0; group < indexesPerByte; group++) {
                // Indexes are taken from the high bits first, so with 4 bits per pixel slot 0x3A
                // yields index 3 and then index 10.
                int shift = 8 - (group + 1) * sourceBitsPerPixel;
                int paletteIndex = (slot >> shift) & indexMask;

                int argb = colors[paletteIndex];
                byte r = (byte) ((argb >> 16) & 0xFF);
                byte g = (byte) ((argb >> 8) & 0xFF);
                byte b = (byte) (argb & 0xFF);

                table[slot][offset++] = r;
                table[slot][offset++] = g;
                table[slot][offset++] = b;
            }
        }
        return table;
    }
}
