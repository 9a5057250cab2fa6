/*
 * Maps each source pixel to a palette index and packs several indices into each output byte, each
 * destBitsPerEntry bits wide. A colour is built little-endian from the first four bytes at the
 * pixel's offset and looked up in the palette; an index above valueMask is replaced by colorMode.
 * The starting bit position comes from PackedPaletteConverter.convertRow, and the destByte field
 * holds the partly filled byte between pixels.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.bundled.core.imaging.internal.palette.ColorPalette2;

public class PackedBitConverter
        extends PackedPaletteConverter {
    /**
     * Accumulates the entries for the byte currently being filled. It is written out and zeroed
     * when the byte is full or a row ends.
     */
    private byte destByte;

    public PackedBitConverter(int sourceBitsPerEntry, int destBitsPerEntry, int pixelCount, ColorSpaceDefs sourceSpec, Rectangle2 bounds, ColorSpaceDefs destinationSpec, int destinationLineSize, ColorPalette2 palette, int colorMode) {
        super(sourceBitsPerEntry, destBitsPerEntry, pixelCount, sourceSpec, bounds.copy(), destinationSpec, destinationLineSize, palette, colorMode);
    }

    @Override
    protected void convertPacked(byte[] iArray, int iArrayStart, int x, int numPixelsInRow, int rowCount, byte[] oArray, int oIndex, int oStride, int bitPosition) {
        for (int r = 0; r < rowCount; ++r) {
            int iLineOffset = iArrayStart + this.sourceLineSize * r;
            int idOffset = r * oStride + oIndex;
            // Each row restarts at the caller's starting bit position.
            int bitPos = bitPosition;
            for (int p = 0; p < numPixelsInRow; ++p) {
                // The offset is recomputed from p using stride (sourceBitsPerEntry / 8); with
                // 32-bit entries, pixel 3 starts 12 bytes into the row.
                int index = p * this.stride + iLineOffset;
                byte b1 = iArray[index++];
                byte b2 = iArray[index++];
                byte b3 = iArray[index++];
                byte b4 = iArray[index];
                // The bytes combine little-endian: 0x10, 0x20, 0x30, 0xFF give 0xFF302010.
                int color = (b4 & 0xFF) << 24 | (b3 & 0xFF) << 16 | (b2 & 0xFF) << 8 | (b1 & 0xFF);
                int paletteIndex = this.palette.getColorIndex(color);
                // An index that cannot fit in destBitsPerEntry bits, such as 2 or more for 1-bit
                // output, is replaced by colorMode.
                if (paletteIndex > this.valueMask) {
                    paletteIndex = this.colorMode;
                }
                // Palette indices are packed into the byte from the high bits downwards.
                this.destByte = (byte)(this.destByte & 0xFF | (byte)(paletteIndex << bitPos) & 0xFF);
                // After stepping down by destBitsPerEntry, filling continues unless the byte is
                // full or this is the row's last pixel. With 1-bit entries starting at bit 7, the
                // eighth pixel lands on bit 0, bitPos becomes -1, and the byte is written.
                if ((bitPos -= this.destBitsPerEntry) >= 0 && p + 1 != numPixelsInRow) continue;
                // After a flush, the position resets to bitShift, the top slot of a byte. A
                // partial byte at a row's end is still written.
                bitPos = this.bitShift;
                oArray[idOffset++] = this.destByte;
                this.destByte = 0;
            }
        }
    }
}
