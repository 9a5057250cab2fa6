/*
 * Builds a 256-entry table that expands each source byte into the 15-bit RGB values of the palette
 * pixels packed in it, two bytes per pixel, low byte first.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Rgb555PaletteBuilder extends IndexedPaletteConverter3 {
    private static final int FIVE_BIT_MASK = 31;

    @Override
    protected byte[][] buildPaletteTable(int[] palette) {
        byte[][] table = new byte[256][];
        int entrySize = this.bytesPerDestPixel * this.pixelsPerByte4;
        for (int value = 0; value < 256; ) {
            table[value] = new byte[entrySize];
            int offset = 0;
            for (int pixel = 0; pixel < this.pixelsPerByte4; ) {
                // Pixel 0 comes from the highest bits: with 4-bit pixels the shifts are 4 and then
                // 0.
                int color = palette[value >> 8 - (pixel + 1) * this.bitsPerSourcePixel & this.indexMask];
                // Each 8-bit channel is scaled down to 5 bits (255 / 31).
                int packed = 0x1f & TypeUtils.castToInt((color & 0xFF) / 8.225806451612904D + 0.5D, 14) | (0x1f & TypeUtils.castToInt((color >> 8 & 0xFF) / 8.225806451612904D + 0.5D, 14)) << 5 | (0x1f & TypeUtils.castToInt((color >> 16 & 0xFF) / 8.225806451612904D + 0.5D, 14)) << 10;
                // Entry bytes advance by two per pixel, which matches entrySize when
                // bytesPerDestPixel is 2.
                table[value][offset++] = (byte) (packed & 0xFF);
                table[value][offset++] = (byte) ((packed & 0xFF00) >> 8);
                pixel++;
            }
            value++;
        }
        return table;
    }
}
