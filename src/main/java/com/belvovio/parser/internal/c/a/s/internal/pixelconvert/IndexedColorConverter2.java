/*
 * Builds, once in onInitialize, a table that maps every source byte of packed palette indices to
 * the packed output bytes it becomes, then converts rows in convertLine with one table read per
 * output byte. Destination indices come from matching source palette colors against the
 * destination palette, from the source index itself, or from a map built by buildIndexMap, chosen
 * by paletteOffset. onInitialize must run before convertLine, which reads packedTable,
 * pixelsPerByte and bitsPerPixel.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.dotnet.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.streams2.CachingPixelSource;

public class IndexedColorConverter2 extends ColorConverter {
    /**
     * Filled by onInitialize and read by convertLine.
     */
    protected byte[] packedTable;
    /**
     * Number of output bytes produced from one source byte, never less than 1.
     */
    private int pixelsPerByte;
    /**
     * Computed as 8 / pixelsPerByte; convertLine uses it to pick the starting table block.
     */
    private int bitsPerPixel;

    @Override
    protected void onInitialize() {
        // Both palettes are required even in modes that do not read them; a missing one fails
        // before any table is built.
        if (this.sourcePalette == null) {
            throw new ArgumentNullException("SourcePalette");
        } else if (this.destPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        } else {
            int sourceColorCount = ObjectCasts.toInt32(Double.valueOf(MathHelper.pow(2.0d, this.sourceBitsPerPixel)), 14);
            int sourcePixelsPerByte = 8 / this.sourceBitsPerPixel;
            int sourceMask = sourceColorCount - 1;
            int destColorCount = ObjectCasts.toInt32(Double.valueOf(MathHelper.pow(2.0d, this.destBitsPerPixel)), 14);
            int maxDestIndex = destColorCount - 1;
            int destPixelsPerByte = 8 / this.destBitsPerPixel;
            // Example: a 1-bit source (8 pixels per byte) to a 4-bit destination (2 per byte)
            // gives 4 output bytes per source byte, each holding groupSize = 2 pixels.
            this.pixelsPerByte = sourcePixelsPerByte / destPixelsPerByte;
            int groupSize = destPixelsPerByte;
            // When the destination packs fewer pixels per byte than the source, e.g. 8-bit to
            // 4-bit, the ratio is 0; then each source byte yields one output byte holding its
            // sourcePixelsPerByte pixels from the high bits down.
            if (this.pixelsPerByte == 0) {
                this.pixelsPerByte = 1;
                groupSize = sourcePixelsPerByte;
            }
            this.bitsPerPixel = 8 / this.pixelsPerByte;
            // one block of 256 entries per output byte produced from a source byte
            this.packedTable = new byte[(this.pixelsPerByte * 256)];
            // Mode 1 looks up each source index's color in colors and asks pixelSource for the
            // destination index of that color.
            if (this.paletteOffset == 1) {
                CachingPixelSource pixelSource = new CachingPixelSource(this.destPalette);
                int[] colors = padPalette(this.sourcePalette, this.sourceBitsPerPixel).getRawValues();
                for (int value = 0; value < 256; value++) {
                    // sourceShift is set once per byte value and keeps falling across all output
                    // bytes, so block k reads the pixels after those of block k - 1, while
                    // destShift restarts for each output byte.
                    int sourceShift = 8 - this.sourceBitsPerPixel;
                    int done = 0;
                    int tableOffset = 0;
                    while (done < sourcePixelsPerByte) {
                        int destShift = 8 - this.destBitsPerPixel;
                        byte packed = (byte) 0;
                        for (int n = 0; n < groupSize; n++) {
                            int index = pixelSource.getIndex(colors[(value >> sourceShift) & sourceMask]);
                            // Indices the destination cannot hold are replaced by fallbackIndex.
                            if (index > maxDestIndex) {
                                index = this.fallbackIndex;
                            }
                            // The byte cast drops bits shifted above bit 7 before they are merged.
                            packed = (byte) ((packed & 255) | (((byte) (index << destShift)) & 255));
                            sourceShift -= this.sourceBitsPerPixel;
                            destShift -= this.destBitsPerPixel;
                        }
                        // Example, mode 0 with 1-bit to 4-bit: value 176 (binary 10110000) stores
                        // 0x10 at 176, 0x11 at 256 + 176, and 0 in the last two blocks.
                        this.packedTable[tableOffset + value] = packed;
                        done += groupSize;
                        tableOffset += 256;
                    }
                }
            } else if (this.paletteOffset == 0) {
                for (int value = 0; value < 256; value++) {
                    int sourceShift = 8 - this.sourceBitsPerPixel;
                    int done = 0;
                    int tableOffset = 0;
                    while (done < sourcePixelsPerByte) {
                        int destShift = 8 - this.destBitsPerPixel;
                        byte packed = (byte) 0;
                        for (int n = 0; n < groupSize; n++) {
                            // Mode 0 keeps the source index as the destination index, subject to
                            // the same range check.
                            int index = (value >> sourceShift) & sourceMask;
                            if (index > maxDestIndex) {
                                index = this.fallbackIndex;
                            }
                            packed = (byte) ((packed & 255) | (((byte) (index << destShift)) & 255));
                            sourceShift -= this.sourceBitsPerPixel;
                            destShift -= this.destBitsPerPixel;
                        }
                        this.packedTable[tableOffset + value] = packed;
                        done += groupSize;
                        tableOffset += 256;
                    }
                }
            } else {
                // The remaining mode takes each index from indexMap, with no range check here.
                byte[] indexMap = buildIndexMap(this.indexedConverter, this.sourceFormat, this.destinationFormat, sourceColorCount, destColorCount);
                for (int value = 0; value < 256; value++) {
                    int sourceShift = 8 - this.sourceBitsPerPixel;
                    int done = 0;
                    int tableOffset = 0;
                    while (done < sourcePixelsPerByte) {
                        int destShift = 8 - this.destBitsPerPixel;
                        byte packed = (byte) 0;
                        for (int n = 0; n < groupSize; n++) {
                            packed = (byte) ((packed & 255) | (((byte) ((indexMap[(value >> sourceShift) & sourceMask] & 255) << destShift)) & 255));
                            sourceShift -= this.sourceBitsPerPixel;
                            destShift -= this.destBitsPerPixel;
                        }
                        this.packedTable[tableOffset + value] = packed;
                        done += groupSize;
                        tableOffset += 256;
                    }
                }
            }
        }
    }

    @Override
    protected void convertLine(byte[] row, int offset, int x, int width, int height, byte[] output, int outputOffset, int outputStride) {
        int sourceBits = width * this.sourceBitsPerPixel;
        // x is treated as a bit position in the source; the count is the number of bytes spanned
        // by bits x through x + sourceBits - 1.
        int sourceByteCount = (((x + sourceBits) - 1) / 8) - (x / 8) + 1;
        int firstOutputByte = (x * this.pixelsPerByte) / 8;
        // Example: 1-bit to 4-bit with x = 0 and width = 10 gives 2 source bytes and 5 output
        // bytes.
        int outputByteCount = ((((sourceBits + x) * this.pixelsPerByte) - 1) / 8) - firstOutputByte + 1;
        // Only the first source byte of a row can start past block 0; with pixelsPerByte 4 and
        // bitsPerPixel 2, x = 2 starts at block 1.
        int startBlock = (x / this.bitsPerPixel) % this.pixelsPerByte;
        for (int line = 0; line < height; line++) {
            int sourceIndex = offset + (this.sourceLineSize * line);
            int outputIndex = (line * outputStride) + outputOffset;
            int tableOffset = startBlock * 256;
            int written = 0;
            int block = startBlock;
            for (int n = 0; n < sourceByteCount; n++) {
                byte value = row[sourceIndex];
                sourceIndex++;
                // The count is capped by the blocks left in this byte and by the output bytes
                // still owed; in the example the first byte writes 4 and the second 1.
                int count = MathHelper.min(MathHelper.min(this.pixelsPerByte, this.pixelsPerByte - block), outputByteCount - written);
                for (int k = 0; k < count; k++) {
                    byte packed = this.packedTable[tableOffset + (value & 255)];
                    output[outputIndex + written] = packed;
                    written++;
                    tableOffset += 256;
                }
                // Later source bytes start again from block 0.
                tableOffset = 0;
                block = 0;
            }
        }
    }
}
