/*
 * Converts packed palette indices from the width read from the source (destBitsPerSample) to the
 * width written to the output (bitsPerSample). The constructor builds lookup tables, and
 * convertLine uses them to turn each source byte into one or more output bytes. When source
 * indices are narrower, one source byte expands into pixelsPerByte output bytes, and table t,
 * stored at lookup[t * 256 + sourceByte], gives the t-th of them. Each index is mapped unchanged
 * when convertion is 0, by palette color matching when it is 1, and through buildIndexMap
 * otherwise. PackingConverter reuses the single table built for the opposite, narrowing case.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorType2;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.palette.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class PackedConverter extends PackedLineConverter {
    private static final int LOOK_UP_LENGTH = 256;
    // pixelsPerByte tables of 256 entries, one per output byte made from a source byte
    protected final byte[] lookup;
    /**
     * Output bytes made from one source byte, which is also the number of tables. A 1-bit source
     * with 8-bit output gives (8 / 1) / (8 / 8) = 8.
     */
    private int pixelsPerByte;
    /**
     * Source bits that feed one output byte, computed as 8 / pixelsPerByte; this is 1 bit in the
     * 1-to-8 example.
     */
    private final int groupBits;

    public PackedConverter(int stride, int frameWidth, int frameHeight, ColorMap sourcePalette, ColorType2 sourceColorType, ByteWriter sourceAllocator, int sourceBitsPerSample, ColorMap destinationPalette, ColorType2 destinationColorType, int convertion, DxfValueList advancedSettings, int zeroValue) {

        super(stride, frameWidth, frameHeight, sourceColorType, sourceAllocator.copy(), destinationColorType, sourceBitsPerSample);
        if (sourcePalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }
        if (destinationPalette == null) {
            throw new ArgumentNullException2("destinationPalette");
        }

        int sourcePaletteLength = (int)MathHelper.pow(2, this.destBitsPerSample);
        int pixelsPerSourcePaletteByte = 8 / this.destBitsPerSample;
        int sourceMask = sourcePaletteLength - 1;

        int destinationPaletteLength = (int)MathHelper.pow(2, this.bitsPerSample);
        int destinationMaxIndex = destinationPaletteLength - 1;
        int pixelsPerDestinationPaletteByte = 8 / this.bitsPerSample;

        this.pixelsPerByte = pixelsPerSourcePaletteByte / pixelsPerDestinationPaletteByte;

        // In the narrowing case there is one table. Each entry holds the source byte's mapped
        // indices at the output width in the top bits, and PackingConverter merges these entries
        // later.
        if (this.pixelsPerByte == 0) {
            this.pixelsPerByte = 1;
            pixelsPerDestinationPaletteByte = pixelsPerSourcePaletteByte;
        }
        this.groupBits = 8 / this.pixelsPerByte;
        this.lookup = new byte[256 * this.pixelsPerByte];

        if (convertion == 1) {
            int[] palette = expandTable(sourcePalette, this.destBitsPerSample).getColors();

            for (int i = 0; i < 256; i++) {
                int d = 8 - this.destBitsPerSample;
                // j counts the source indices consumed and l is the offset of the table being
                // filled. Each pass packs pixelsPerDestinationPaletteByte indices into one output
                // byte.
                for (int j = 0,  l = 0; j < pixelsPerSourcePaletteByte; j += pixelsPerDestinationPaletteByte, l += 256) {
                    byte b = 0;
                    int k = 8 - this.bitsPerSample;
                    for (int m = 0; m < pixelsPerDestinationPaletteByte; m++) {
                        // The index's color from the expanded source palette is looked up in the
                        // destination palette. A result above what bitsPerSample can hold is
                        // replaced by zeroValue.
                        int index = destinationPalette.getColorIndex(palette[i >> d & sourceMask]);
                        if (index > destinationMaxIndex) {
                            index = zeroValue;
                        }
                        b = (byte)((b & 255) | ((index << k) & 255));
                        d -= this.destBitsPerSample;
                        k -= this.bitsPerSample;
                    }
                    this.lookup[i + l] = b;
                }
            }

        } else if (convertion == 0) {
            for (int i = 0; i < 256; i++) {
                int d = 8 - this.destBitsPerSample;
                for (int j = 0, l = 0; j < pixelsPerSourcePaletteByte; j += pixelsPerDestinationPaletteByte, l += 256) {
                    byte b = 0;
                    int k = 8 - this.bitsPerSample;
                    for (int m = 0; m < pixelsPerDestinationPaletteByte; m++) {
                        // Identity mapping: the source index is copied unchanged unless it exceeds
                        // the output range.
                        int index = (i >> d) & sourceMask;
                        if (index > destinationMaxIndex) {
                            index = zeroValue;
                        }
                        b = (byte)(b & 255 | ((index << k) & 255));
                        d -= this.destBitsPerSample;
                        k -= this.bitsPerSample;
                    }
                    this.lookup[i + l] = b;
                }
            }

        } else {

            // The map is indexed by source index and holds the destination index for each one.
            byte[] map = buildIndexMap(advancedSettings, sourceColorType, destinationColorType, sourcePaletteLength, destinationPaletteLength);

            for (int i = 0; i < 256; i++) {
                int d = 8 - this.destBitsPerSample;
                for (int j = 0, l = 0; j < pixelsPerSourcePaletteByte; j += pixelsPerDestinationPaletteByte, l += 256) {
                    byte b = 0;
                    int k = 8 - this.bitsPerSample;
                    for (int m = 0; m < pixelsPerDestinationPaletteByte; m++) {
                        b = (byte)(b & 255 | ((map[i >> d & sourceMask] & 255) << k & 255));
                        d -= this.destBitsPerSample;
                        k -= this.bitsPerSample;
                    }
                    this.lookup[i + l] = b;
                }
            }
        }
    }

    @Override
    protected void convertLine(byte[] data, int sourcePosition, int sourceCol, int width, int height, byte[] buffer, int destinationPosition, int destinationStride) {
        int endCol = sourceCol + (width * this.destBitsPerSample);
        int length = (((endCol - 1) / 8) - (sourceCol / 8)) + 1;

        // loop and loops count output bytes across the span, and m is the table for the first
        // output byte when sourceCol starts mid-byte. For example, a 1-bit source with 4-bit
        // output gives pixelsPerByte 4 and groupBits 2. Then sourceCol 6 and width 5 give length
        // 2, loops 3 and m 3, so source byte one emits one byte from table 3 and byte two emits
        // bytes from tables 0 and 1.
        int loop = (sourceCol * this.pixelsPerByte) / 8;
        int loops = (((endCol * this.pixelsPerByte) - 1) / 8 - loop) + 1;
        int m = (sourceCol / this.groupBits) % this.pixelsPerByte;

        for (int row = 0; row < height; row++, sourcePosition += this.sourceLineSize) {
            int n = destinationPosition + (row * destinationStride), table = m * 256;
            int sp = sourcePosition;
            // After the first source byte, n1 and m1 reset to 0, so later bytes start at table 0.
            for (int i = 0, n1 = m, m1 = table, l = 0; i < length; n1 = 0, m1 = 0, i++) {
                byte byteCount = data[sp++];
                // Each source byte is limited both to its remaining tables and to the output bytes
                // still owed for the line.
                int iteration = MathHelper.min(MathHelper.min(this.pixelsPerByte, this.pixelsPerByte - n1), loops - l);
                for (int j = 0; j < iteration; j++) {
                    byte b = this.lookup[m1 + (byteCount & 255)];
                    buffer[n++] = b;
                    l++;
                    m1 += 256;
                }
            }
        }
    }
}
