package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Maps each possible source byte to gray values for all the pixels it packs. Each pixel takes 3
 * identical gray bytes.
 */
public class GrayPaletteBuilder extends IndexedPaletteConverter3 {
    @Override
    protected byte[][] buildPaletteTable(int[] palette) {
        byte[][] lookupTable = new byte[256][];
        int bytesNeededPerEntry = 3 * this.pixelsPerByte4;
        for (int i = 0; i < 256; i++) {
            lookupTable[i] = new byte[bytesNeededPerEntry];
            int entryOffset = 0;
            for (int pixelIndex = 0; pixelIndex < this.pixelsPerByte4; pixelIndex++) {
                int shift = (8 - ((pixelIndex + 1) * this.bitsPerSourcePixel));
                int paletteIndex = (i >> shift) & this.indexMask;
                int argb = palette[paletteIndex];
                byte red = (byte) ((argb >> 16) & 255);
                byte green = (byte) ((argb >> 8) & 255);
                byte blue = (byte) (argb & 255);
                // The same luma value goes into all three bytes. Alpha in the palette entry is
                // ignored.
                lookupTable[i][entryOffset++] = TypeUtils.toByte(Double.valueOf((0.2126d * ((red & 255) & 255)) + (0.7152d * ((green & 255) & 255)) + (0.0722d * ((blue & 255) & 255))), 14);
                lookupTable[i][entryOffset++] = TypeUtils.toByte(Double.valueOf((0.2126d * ((red & 255) & 255)) + (0.7152d * ((green & 255) & 255)) + (0.0722d * ((blue & 255) & 255))), 14);
                lookupTable[i][entryOffset++] = TypeUtils.toByte(Double.valueOf((0.2126d * ((red & 255) & 255)) + (0.7152d * ((green & 255) & 255)) + (0.0722d * ((blue & 255) & 255))), 14);
            }
        }
        return lookupTable;
    }
}
