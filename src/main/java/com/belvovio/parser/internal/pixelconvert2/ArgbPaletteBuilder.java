/*
 * Builds a 256-entry lookup table that expands each possible packed source byte into the palette
 * colours of the indices it holds. Pixels are taken from the most significant bits down, and each
 * colour is written as red, green, blue, alpha bytes.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class ArgbPaletteBuilder extends IndexedPaletteConverter3 {
    @Override
    protected byte[][] buildPaletteTable(int[] palette) {
        byte[][] lookupTable = new byte[256][];
        int bytesNeededPerEntry = this.indexBits * this.pixelsPerByte4;
        for (int i = 0; i < 256; i++) {
            lookupTable[i] = new byte[bytesNeededPerEntry];
            int entryOffset = 0;
            for (int pixelIndex = 0; pixelIndex < this.pixelsPerByte4; pixelIndex++) {
                // With 2 bits per pixel and a mask of 3, byte 0x9C yields indices 2, 1, 3, 0 from
                // shifts 6, 4, 2, 0.
                int shift = (8 - ((pixelIndex + 1) * this.bitsPerSourcePixel));
                int paletteIndex = (i >> shift) & this.indexMask;
                int argb = palette[paletteIndex];
                byte alpha = (byte) (argb >> 24);
                byte red = (byte) ((argb >> 16) & 255);
                byte green = (byte) ((argb >> 8) & 255);
                byte blue = (byte) (argb & 255);
                // The palette int holds alpha in its top byte, but the entry stores alpha last.
                lookupTable[i][entryOffset++] = red;
                lookupTable[i][entryOffset++] = green;
                lookupTable[i][entryOffset++] = blue;
                lookupTable[i][entryOffset++] = alpha;
            }
        }
        return lookupTable;
    }
}
