/*
 * Builds a 256-entry table that maps each possible byte of packed palette indices to the pixel
 * bytes those indices resolve to. Each index is looked up in the ARGB palette and stored as blue,
 * green, red, alpha.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class LookupTableBuilder extends IndexedConverter {
    @Override
    protected byte[][] buildPalette(int[] palette) {
        // Expands every possible packed index byte into the colors of its pixels.
        byte[][] result = new byte[256][];
        int entrySize = this.bytesPerPixel * this.indicesPerByte;

        for (int value = 0; value < 256; ++value) {
            result[value] = new byte[entrySize];
            int position = 0;

            for (int slot = 0; slot < this.indicesPerByte; ++slot) {
                // Indices are taken from the top bits down. With sourceBitsPerPixel 2 and
                // indexMask 3, value 228 (binary 11100100) gives indices 3, 2, 1 and 0 for slots 0
                // to 3.
                int paletteIndex = value >> 8 - (slot + 1) * this.sourceBitsPerPixel & this.indexMask;
                int color = palette[paletteIndex];
                // The palette entry holds alpha in its top byte, then red, green and blue going
                // down.
                byte alpha = (byte) (color >> 24);
                byte red = (byte) (color >> 16 & 255);
                byte green = (byte) (color >> 8 & 255);
                result[value][position++] = (byte) (color & 255);
                result[value][position++] = green;
                result[value][position++] = red;
                result[value][position++] = alpha;
            }
        }

        return result;
    }
}
