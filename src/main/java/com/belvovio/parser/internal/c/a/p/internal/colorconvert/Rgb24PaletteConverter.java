/*
 * Expands packed palette indices into three-byte pixels in blue, green, red order, dropping the
 * top byte of each palette color. It uses the 256-entry table that PaletteConverter builds lazily
 * through buildLookup.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorMap;

public class Rgb24PaletteConverter extends PaletteConverter {
    public Rgb24PaletteConverter(int stride, int frameWidth, int frameHeight, ColorType2 sourceColorType, ByteWriter sourceAllocator, ColorType2 destinationColorType, int bitsPerPixelResult, ColorMap sourcePalette) {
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
                // Indices come out most significant first. With 4-bit indices, byte 0x5C yields
                // palette entries 5 and then 12.
                int index = (i >> 8 - (j + 1) * this.destBitsPerSample) & this.sampleMask;
                int pixel = palette[index];
                byte r = (byte)((pixel >> 16) & 255);
                byte g = (byte)((pixel >> 8) & 255);
                byte b = (byte)(pixel & 255);
                // A palette color 0x00FF8000 is written as the bytes 0x00, 0x80, 0xFF.
                result[i][m++] = b;
                result[i][m++] = g;
                result[i][m++] = r;
            }
        }
        return result;
    }
}
