/*
 * Precomputes, for each of the 256 possible source bytes, the BGRA colours of every palette index
 * packed in that byte.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class PaletteTableBuilder extends IndexedPaletteConverter3 {
    @Override
    protected byte[][] buildPaletteTable(int[] paletteColors) {
        byte[][] result = new byte[256][];
        // Each index fills 4 bytes, so size must be at least 4 × pixelsPerByte4.
        int size = indexBits * pixelsPerByte4;

        for (int i = 0; i < 256; i++) {
            result[i] = new byte[size];

            for (int j = 0, n = 0; j < pixelsPerByte4; j++) {
                // Indices are taken from the high bits down: with 4-bit indices, j 0 shifts by 4
                // and j 1 by 0.
                int color = paletteColors[i >> (8 - (j + 1) * bitsPerSourcePixel) & indexMask];
                byte r = (byte)(color >> 0x10);
                byte g = (byte)(color >> 8 & 0xff);
                byte b = (byte)(color & 0xff);
                // Alpha comes from bits 24..31 and red from bits 16..23.
                byte a = (byte)(color >> 0x18);

                // BGRA
                result[i][n++] = b;
                result[i][n++] = g;
                result[i][n++] = r;
                result[i][n++] = a;
            }
        }

        return result;
    }
}
