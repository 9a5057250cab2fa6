/*
 * Builds a 256-entry table that expands each source byte into three bytes per packed pixel, taken
 * from the palette color of that pixel's index.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class RgbPaletteBuilder extends IndexedPaletteConverter3 {
    @Override
    protected byte[][] buildPaletteTable(int[] palette) {
        byte[][] table = new byte[256][];
        int entrySize = this.bytesPerDestPixel * this.pixelsPerByte4;
        for (int value = 0; value < 256; ) {
            table[value] = new byte[entrySize];
            int offset = 0;
            for (int pixel = 0; pixel < this.pixelsPerByte4; ) {
                // Pixel 0 uses the highest bits of the byte; palette ints hold red in bits 16-23,
                // green in 8-15 and blue in 0-7.
                int color = palette[value >> 8 - (pixel + 1) * this.bitsPerSourcePixel & this.indexMask];
                byte red = (byte) (color >> 16 & 0xFF);
                byte green = (byte) (color >> 8 & 0xFF);
                byte blue = (byte) (color & 0xFF);
                table[value][offset++] = red;
                table[value][offset++] = green;
                table[value][offset++] = blue;
                pixel++;
            }
            value++;
        }
        return table;
    }
}
