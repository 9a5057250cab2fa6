package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Builds a grayscale palette for indexed pixel data.
 */
public class GrayscalePaletteBuilder extends IndexedConverter {
    /**
     * Maps every possible source byte to the gray values of the indices it holds.
     *
     * @param rawPalette Source palette values.
     * @return Converted palette entries.
     */
    @Override
    protected byte[][] buildPalette(int[] rawPalette) {
        byte[][] palette = new byte[256][];
        int size = 3 * indicesPerByte;
        for (int i = 0; i < 256; i++) {
            palette[i] = new byte[size];
            int index = 0;
            for (int j = 0; j < indicesPerByte; j++) {
                // Indices are taken from the high bits first; for 2 bpp, the byte 0b11000000
                // yields indices 3, 0, 0, 0.
                int colorIndex = (i >> 8 - (j + 1) * sourceBitsPerPixel) & indexMask;
                int argb = rawPalette[colorIndex];
                int r = (byte) (argb >> 16 & 255) & 255;
                int g = (byte) (argb >> 8 & 255) & 255;
                int b = (byte) (argb & 255) & 255;
                // BT.709 luma weights; white 255,255,255 gives 255.
                byte translated = ObjectCasts.toByte(0.2126 * r + 0.7152 * g + 0.0722 * b, 14);
                // Three copies of the gray value are written per index, so size allows 3 bytes
                // per index.
                palette[i][index++] = translated;
                palette[i][index++] = translated;
                palette[i][index++] = translated;
            }
        }
        return palette;
    }
}
