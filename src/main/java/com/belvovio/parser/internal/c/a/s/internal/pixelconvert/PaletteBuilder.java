/*
 * Precomputes, for each of the 256 possible packed index bytes, the 3-byte color of every index
 * that byte holds, so converting a byte later becomes a single table lookup.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

public class PaletteBuilder extends IndexedConverter {
    @Override
    protected byte[][] buildPalette(int[] colors) {
        byte[][] displacements = new byte[256][];
        int length = bytesPerPixel * indicesPerByte;
        for (int i = 0; i < 256; i++) {
            displacements[i] = new byte[length];
            int currentPos = 0;
            for (int j = 0; j < indicesPerByte; j++) {
                // Indices are taken from the highest bits downward. With 4 bits per index, byte
                // 0x2A yields index 2 at shift 4 and then index 10 at shift 0.
                int color = colors[i >> 8 - (j + 1) * sourceBitsPerPixel & indexMask];
                byte red = (byte) (color >> 16 & 255);
                byte green = (byte) (color >> 8 & 255);
                byte blue = (byte) (color & 255);
                // The top byte of each color is ignored, and the remaining three bytes are stored
                // in the order blue, green, red.
                displacements[i][currentPos++] = blue;
                displacements[i][currentPos++] = green;
                displacements[i][currentPos++] = red;
            }
        }
        return displacements;
    }
}
