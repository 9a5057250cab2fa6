/*
 * Base for converters that expand packed palette indices into multi-byte pixels. On the first
 * convertLine call it expands the source palette to the index width and has the subclass's
 * buildLookup build a 256-entry table. Each entry holds the output bytes of every index in that
 * source byte. Each line then copies, for every source byte it spans, only the part of the entry
 * inside the pixel range.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public abstract class PaletteConverter extends PackedLineConverter {
    protected final ColorMap sourcePalette;
    /**
     * Mask for one source index, for example 15 for 4-bit indices.
     */
    protected final int sampleMask;
    /**
     * Indices per source byte; subclasses size each table row as unitsPerByte * bytesPerUnit.
     */
    protected final int unitsPerByte;
    protected final int samplesPerUnit;
    /**
     * Output bytes per index, derived from bitsPerSample; 24 bits gives 3.
     */
    protected final int bytesPerUnit;
    /**
     * Built on first use in convertLine and then reused for every later line.
     */
    private byte[][] lookupTable;

    protected PaletteConverter(int stride, int frameWidth, int frameHeight, ColorType2 sourceColorType, ByteWriter sourceAllocator, ColorType2 destinationColorType, int bitsPerPixelResult, ColorMap sourcePalette) {
        super(stride, frameWidth, frameHeight, sourceColorType, sourceAllocator.copy(), destinationColorType, bitsPerPixelResult);
        if (sourcePalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }

        this.sourcePalette = sourcePalette;

        this.sampleMask = (int)MathHelper.pow(2, this.destBitsPerSample) - 1;
        this.unitsPerByte = 8 / this.destBitsPerSample;
        this.samplesPerUnit = this.bitsPerSample / this.destBitsPerSample;
        this.bytesPerUnit = this.bitsPerSample / 8;
    }

    protected abstract byte[][] buildLookup(int[] palette);

    @Override
    protected void convertLine(byte[] data, int sourcePosition, int sourceCol, int width, int height, byte[] buffer, int destinationPosition, int destinationStride) {
        if (this.lookupTable == null) {
            this.lookupTable = this.buildLookup(expandTable(this.sourcePalette, this.destBitsPerSample).getColors());
        }

        for (int i = 0; i < height; i++) {
            int endCol = sourceCol + (width * this.destBitsPerSample);
            int length = (((endCol - 1) / 8) - (sourceCol / 8)) + 1;

            int col = sourceCol;
            // Byte offset into the first entry that skips indices before sourceCol. With 4-bit
            // indices, sourceCol 4 and 3 bytes per index, the copy starts at offset 3.
            int dp = ((sourceCol % 8) / this.destBitsPerSample) * this.bytesPerUnit;
            int offset = 0;
            for (int j = 0; j < length; j++) {
                int td = sourcePosition + (i * this.sourceLineSize) + j;
                byte[] b = this.lookupTable[data[td] & 255];

                // number of samples of this source byte that lie inside the line
                int nc = (MathHelper.min(((col + 8) / 8) * 8, endCol) - col) / this.destBitsPerSample;
                // With 4-bit indices, col 4 and endCol 16, the first byte yields (8 - 4) / 4 = 1
                // index and the next yields (16 - 8) / 4 = 2.
                int toCopy = nc * this.bytesPerUnit;
                System.arraycopy(b, dp, buffer, destinationPosition + offset, toCopy);
                // Only the first source byte of a row can start mid-byte, so later ones copy from
                // the start of their entry.
                dp = 0;
                col += nc * this.destBitsPerSample;
                offset += toCopy;
            }
            // Output rows step by destinationStride, while input rows step by sourceLineSize when
            // the source index is computed.
            destinationPosition += destinationStride;
        }
    }
}
