/*
 * Turns packed palette indices into three equal luminance bytes per index. It uses the 256-entry
 * table that PaletteConverter builds once through buildLookup and then slices for each source
 * byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorMap;

class GrayscalePaletteConverter extends PaletteConverter {
    public GrayscalePaletteConverter(int stride, int frameWidth, int frameHeight, ColorType2 sourceColorType, ByteWriter sourceAllocator, ColorType2 destinationColorType, int bitsPerPixelResult, ColorMap sourcePalette) {
        super(stride, frameWidth, frameHeight, sourceColorType, sourceAllocator.copy(), destinationColorType, bitsPerPixelResult, sourcePalette);
    }

    @Override
    protected byte[][] buildLookup(int[] palette) {
        byte[][] result = new byte[256][];
        int outputBytesLength = this.bytesPerUnit * this.unitsPerByte;
        for (int i = 0; i < 256; i++) {
            result[i] = new byte[outputBytesLength];
            int m = 0;
            for (int j = 0; j < this.unitsPerByte; j++) {
                // Indices come out most significant first. With 2-bit indices, entry 0xE4 (bits 11
                // 10 01 00) yields indices 3, 2, 1, 0 in that order.
                int index = (i >> 8 - (j + 1) * this.destBitsPerSample) & this.sampleMask;
                int pixel = palette[index];
                byte r = (byte)((pixel >> 16) & 255);
                byte g = (byte)((pixel >> 8) & 255);
                byte b = (byte)(pixel & 255);
                // These are the Rec. 709 luma weights applied to the unsigned color bytes, and the
                // cast truncates. Pure red 255 gives 54.2, which is stored as 54.
                byte y = (byte)(0.2126 * (r & 255) + 0.7152 * (g & 255) + 0.0722 * (b & 255));

                result[i][m++] = y;
                result[i][m++] = y;
                result[i][m++] = y;
            }
        }
        return result;
    }
}
