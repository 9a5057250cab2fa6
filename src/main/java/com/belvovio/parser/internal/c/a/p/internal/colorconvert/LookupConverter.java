/*
 * Remaps packed palette indices to other indices of the same bit width, one byte at a time. The
 * constructor builds a 256-entry table: each possible source byte is split into its indices, each
 * index is mapped, and the results are repacked at the same bit positions. When convertion is 2,
 * the mapping comes from buildIndexMap with advancedSettings; otherwise each expanded source
 * palette color is looked up in the destination palette. convertLine then replaces every spanned
 * source byte with its table entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.palette.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public final class LookupConverter extends PackedLineConverter {
    private static final int LOOK_UP_LENGTH = 256;
    private final byte[] lookup;

    public LookupConverter(int stride, int frameWidth, int frameHeight, ColorMap sourcePalette, ColorType2 sourceColorType, ByteWriter sourceAllocator, int bitsPerPixelResult, ColorMap destinationPalette, int convertion, DxfValueList advancedSettings, int zeroValue) {
        // The output keeps the source layout, since sourceColorType is passed up as both the
        // source and the destination type.
        super(stride, frameWidth, frameHeight, sourceColorType, sourceAllocator.copy(), sourceColorType, bitsPerPixelResult);
        if (sourcePalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }
        if (destinationPalette == null) {
            throw new ArgumentNullException2("destinationPalette");
        }
        this.lookup = new byte[256];

        // This is the number of values one index field can hold, for example 16 for 4 bits. The
        // mask is one less (15) and is also the largest index allowed in the output.
        int sourcePaletteLength = (int)MathHelper.pow(2, this.destBitsPerSample);
        // Indices per byte: 8 for 1-bit fields, 2 for 4-bit fields.
        int pixelsPerDestinationPaletteByte = 8 / this.destBitsPerSample;
        int destinationMask = sourcePaletteLength - 1;
        int destinationMaxValue = destinationMask;
        if (convertion == 2) {
            byte[] map = buildIndexMap(advancedSettings, sourceColorType, sourceColorType, sourcePaletteLength, sourcePaletteLength);
            for (int i = 0; i < 256; i++) {
                int d = 8 - this.destBitsPerSample;
                byte b = 0;
                for (int j = 0; j < pixelsPerDestinationPaletteByte; j++) {
                    // d starts at the top field and drops by destBitsPerSample each step, so
                    // fields are mapped most significant first and written back at the same shift.
                    b = (byte) (b & 255 | ((map[i >> d & destinationMask] & 255) << d & 255));
                    d -= this.destBitsPerSample;
                }
                this.lookup[i] = b;
            }

        } else {

            int[] palette = expandTable(sourcePalette, this.destBitsPerSample).getColors();
            for (int i = 0; i < 256; i++) {
                int d = 8 - this.destBitsPerSample;
                byte b = 0;
                for (int j = 0; j < pixelsPerDestinationPaletteByte; j++) {
                    int index = destinationPalette.getColorIndex(palette[i >> d & destinationMask]);
                    // A destination index larger than the field can hold would not fit in
                    // destBitsPerSample bits, so zeroValue is packed in its place.
                    if (index > destinationMaxValue) {
                        index = zeroValue;
                    }
                    b = (byte) (b & 255 | (index << d & 255));
                    d -= this.destBitsPerSample;
                }
                this.lookup[i] = b;
            }
        }
    }

    @Override
    protected void convertLine(byte[] data, int sourcePosition, int sourceCol, int width, int height, byte[] buffer, int destinationPosition, int destinationStride) {
        // This counts the source bytes the pixel span touches. With sourceCol 3, width 5 and 2
        // bits per index, bits 3 to 12 lie in bytes 0 and 1, giving (3 + 10 - 1) / 8 - 3 / 8 + 1 =
        // 2.
        int length = (((sourceCol + (width * this.destBitsPerSample)) - 1) / 8) - (sourceCol / 8) + 1;
        for (int i = 0; i < height; i++, sourcePosition += this.sourceLineSize) {
            int dp = destinationPosition + (i * destinationStride);
            for (int j = 0; j < length; j++) {
                int ti = sourcePosition + j;
                byte k = data[ti];
                int s = k & 255;
                byte b = this.lookup[s];
                // Whole bytes are replaced, so every field of the first and last byte is remapped,
                // and the output starts at destinationPosition regardless of sourceCol.
                buffer[dp + j] = b;
            }
        }
    }
}
