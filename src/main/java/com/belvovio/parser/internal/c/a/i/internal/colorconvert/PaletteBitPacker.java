/*
 * Maps 3-byte source pixels to palette indices and packs several indices into each destination
 * byte. Each pixel becomes an opaque ARGB value, the palette's nearestIndex picks an entry, and
 * entries are shifted into a byte buffer from bitPos downward. The byte is written when it is full
 * or the row ends.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.i.internal.imaging.ColorPalette2;

class PaletteBitPacker extends PackedPaletteConverter {
    /**
     * Holds the destination byte being filled. It is set back to 0 after every flush and is
     * flushed at each row's last pixel, so no bits carry over from one row to the next.
     */
    private byte bitBuffer;

    /**
     * The palette and default index go to the base class, along with the shared geometry and
     * line-size arguments.
     */
    public PaletteBitPacker(int width, int height, int sourceStride, ColorSpaceDefs sourceSpec, Rectangle2 layout, ColorSpaceDefs destinationSpec, int lineSize, ColorPalette2 palette, int defaultIndex) {
        super(width, height, sourceStride, sourceSpec, layout.copy(), destinationSpec, lineSize, palette, defaultIndex);
    }

    @Override
    protected void convertPacked(byte[] sourceData, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destinationData, int destIndex, int lineBytes, int packedOffset) {
        for (int y = 0; y < height; ++y) {
            int srcOffset = sourceIndex + sourceLineSize * y;
            int dstOffset = destIndex + lineBytes * y;
            // Each row starts filling at packedOffset, the bit position the caller passes for the
            // block's first entry.
            int bitPos = packedOffset;

            for (int x = 0; x < width; ++x) {
                // The three source bytes become bits 16-23, 8-15 and 0-7, and -16777216 sets the
                // top byte to 0xFF, so every colour looked up is fully opaque.
                int argbInt = -16777216 | (sourceData[srcOffset++] & 255) << 16 | (sourceData[srcOffset++] & 255) << 8 | sourceData[srcOffset++] & 255;
                int colorId = palette.nearestIndex(argbInt);
                // An index that does not fit into destBitsPerEntry bits falls back to
                // defaultIndex, which the base keeps as colorMode, so it cannot spill into the
                // neighbouring entry's bits.
                if (colorId > valueMask) {
                    colorId = colorMode;
                }

                // The index is shifted to bitPos, cut to eight bits and ORed into the buffer.
                // Earlier entries therefore occupy higher bits.
                bitBuffer = (byte) (bitBuffer & 255 | (byte) (colorId << bitPos) & 255);
                bitPos -= destBitsPerEntry;
                // With destBitsPerEntry 4 and bitPos starting at 4, the first index fills bits 4-7
                // and the second fills bits 0-3. bitPos then drops to -4, so the byte is written
                // and bitPos goes back to bitShift.
                if (bitPos < 0 || x + 1 == width) {
                    bitPos = bitShift;
                    // When the row ends on a partly filled byte, its unused low bits are written
                    // as zero.
                    destinationData[dstOffset++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }

    }
}
