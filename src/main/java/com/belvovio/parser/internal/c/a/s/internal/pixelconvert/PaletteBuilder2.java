/*
 * Builds a 256-entry table that turns one source byte of packed palette indices into the 15-bit
 * colors of those pixels, two bytes each, low byte first. For each index, the three low bytes of
 * its color are divided by 255 / 31 and masked to five bits, with the lowest byte in bits 0 to 4.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class PaletteBuilder2 extends IndexedConverter {
    @Override
    protected byte[][] buildPalette(int[] colors) {
        byte[][] table = new byte[256][];
        int entrySize = bytesPerPixel * indicesPerByte;
        for (int value = 0; value < 256; value++) {
            table[value] = new byte[entrySize];
            int position = 0;
            for (int n = 0; n < indicesPerByte; n++) {
                // Index n is taken from the high bits down: with 4-bit indices, n = 0 reads the
                // high nibble and n = 1 the low one.
                int color = colors[(value >> (8 - ((n + 1) * sourceBitsPerPixel))) & maskFromBits];
                // 5 bits per channel, the lowest color byte goes into the low bits
                int packed = (ObjectCasts.toInt32(Double.valueOf((((double) (color & 255)) / 8.225806451612904d) + 0.5d), 14) & 31) | ((ObjectCasts.toInt32(Double.valueOf((((double) ((color >> 8) & 255)) / 8.225806451612904d) + 0.5d), 14) & 31) << 5) | ((ObjectCasts.toInt32(Double.valueOf((((double) ((color >> 16) & 255)) / 8.225806451612904d) + 0.5d), 14) & 31) << 10);
                int next = position + 1;
                table[value][position] = (byte) (packed & 255);
                table[value][next] = (byte) ((packed & 65280) >> 8);
                position = next + 1;
            }
        }
        return table;
    }
}
