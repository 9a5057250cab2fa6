/*
 * Builds the 256-entry lookup for 3-byte R, G, B output. For each possible source byte, every
 * packed index, read from the most significant bits first, becomes its palette color split from
 * the 0xRRGGBB bits.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class IndexedToRgb24Converter extends IndexedConverter {
    @Override
    protected byte[][] buildPalette(int[] palette) {
        byte[][] expandedPalette = new byte[256][];
        int bytesPerEntry = this.bytesPerPixel * this.indicesPerByte;
        for (int i = 0; i < 256; i++) {
            expandedPalette[i] = new byte[bytesPerEntry];
            int j = 0;
            for (int k = 0; k < this.indicesPerByte; k++) {
                // For 4-bit indices, byte 0x3A yields palette[3] and then palette[10].
                int c = palette[(i >> (8 - ((k + 1) * this.sourceBitsPerPixel))) & this.indexMask];
                byte r = (byte) ((c >> 16) & 255);
                byte g = (byte) ((c >> 8) & 255);
                byte b = (byte) (c & 255);
                int t = j + 1;
                expandedPalette[i][j] = r;
                int t2 = t + 1;
                expandedPalette[i][t] = g;
                expandedPalette[i][t2] = b;
                j = t2 + 1;
            }
        }
        return expandedPalette;
    }
}
