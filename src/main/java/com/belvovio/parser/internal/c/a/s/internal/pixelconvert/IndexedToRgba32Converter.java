/*
 * Builds the same table as the 24-bit variant but with four bytes per index in R, G, B, A order,
 * where A is the top byte of the palette color. Each entry is bytesPerPixel times indicesPerByte
 * long, so a 32-bit destination is needed for the writes to fit.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class IndexedToRgba32Converter extends IndexedConverter {
    @Override
    protected byte[][] buildPalette(int[] palette) {
        byte[][] expandedPalette = new byte[256][];
        int bytesPerEntry = this.bytesPerPixel * this.indicesPerByte;
        for (int i = 0; i < 256; i++) {
            expandedPalette[i] = new byte[bytesPerEntry];
            int j = 0;
            for (int k = 0; k < this.indicesPerByte; k++) {
                int c = palette[(i >> (8 - ((k + 1) * this.sourceBitsPerPixel))) & this.indexMask];
                // The byte cast keeps only bits 24-31, so no mask is needed here.
                byte a = (byte) (c >> 24);
                byte r = (byte) ((c >> 16) & 255);
                byte g = (byte) ((c >> 8) & 255);
                byte b = (byte) (c & 255);
                int t = j + 1;
                expandedPalette[i][j] = r;
                int t2 = t + 1;
                expandedPalette[i][t] = g;
                int t3 = t2 + 1;
                expandedPalette[i][t2] = b;
                j = t3 + 1;
                expandedPalette[i][t3] = a;
            }
        }
        return expandedPalette;
    }
}
