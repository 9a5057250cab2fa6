/*
 * Expands packed palette indices into 32-bit pixels. For each of the 256 possible source byte
 * values, it precomputes the output bytes of every index packed in that byte. PaletteConverter
 * builds this table lazily through buildLookup and copies slices of it for each line.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorMap;

public class Argb32PaletteConverter extends PaletteConverter {
    public Argb32PaletteConverter(int stride, int frameWidth, int frameHeight, ColorType2 sourceColorType, ByteWriter sourceAllocator, ColorType2 destinationColorType, int bitsPerPixelResult, ColorMap sourcePalette) {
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
                // Indices are read most significant first. With destBitsPerSample 4, byte 0xA3
                // shifts right by 4 for j = 0 and by 0 for j = 1, giving indices 10 then 3.
                int index = (i >> 8 - (j + 1) * this.destBitsPerSample) & this.sampleMask;
                int pixel = palette[index];
                byte a = (byte)(pixel >> 24);
                byte r = (byte)((pixel >> 16) & 255);
                byte g = (byte)((pixel >> 8) & 255);
                byte b = (byte)(pixel & 255);

                // Blue is written first, so a palette int 0xAARRGGBB lands as B, G, R, A, four
                // bytes per index.
                result[i][m++] = b;
                result[i][m++] = g;
                result[i][m++] = r;
                result[i][m++] = a;
            }
        }
        return result;
    }
}
