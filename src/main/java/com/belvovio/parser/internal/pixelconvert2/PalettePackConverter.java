/*
 * Converts packed palette-index pixels of one bit depth into packed indices of another by
 * building, in onInitialize, a table from each possible source byte to the target bytes it expands
 * into, then passing every source byte through it in convertLine, so onInitialize must run first.
 * The table holds destBytesPerSourceByte blocks of 256 entries, block k giving the k-th target
 * byte for a source byte. How an index is translated depends on paletteMode: 1 matches each source
 * palette color to a destination index, 0 keeps the index, and other values take it from
 * convertIndexed.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.imaging.engine.graphics.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.imaging.PaletteIndexer;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class PalettePackConverter extends ColorConverter {
    private static final int TABLE_SIZE = 256;
    private int destBytesPerSourceByte;
    private int sourceBitsPerDestByte;
    protected byte[] paletteTable;

    @Override
    protected void onInitialize() {
        if (this.sourcePalette == null)
            throw new ArgumentNullException("SourcePalette");
        if (this.destPalette == null)
            throw new ArgumentNullException("DestinationColorPalette");
        // For example 4-bit source pixels give 16 colors, mask 15 and two pixels per byte.
        int sourceColorCount = TypeUtils.castToInt(MathUtil.pow(2.0D, this.bitsPerSourcePixel), 14);
        int sourcePixelsPerByte = 8 / this.bitsPerSourcePixel;
        int sourceMask = sourceColorCount - 1;
        int destColorCount = TypeUtils.castToInt(MathUtil.pow(2.0D, this.bitsPerDestPixel), 14);
        int maxDestIndex = destColorCount - 1;
        int pixelsPerStep = 8 / this.bitsPerDestPixel;
        // Example: 1-bit source and 4-bit target give 8 / 2 = 4 target bytes per source byte. An
        // 8-bit source with a 1-bit target gives 1 / 8 = 0, so one target byte is produced per
        // source byte, holding its single pixel in the top bits.
        this.destBytesPerSourceByte = sourcePixelsPerByte / pixelsPerStep;
        if (this.destBytesPerSourceByte == 0) {
            this.destBytesPerSourceByte = 1;
            pixelsPerStep = sourcePixelsPerByte;
        }
        // Source bits consumed per target byte, e.g. 8 / 4 = 2 in the 1-bit to 4-bit case.
        this.sourceBitsPerDestByte = 8 / this.destBytesPerSourceByte;
        // One 256-entry block per target byte produced from a single source byte.
        this.paletteTable = new byte[256 * this.destBytesPerSourceByte];
        if (this.paletteMode == 1) {
            PaletteIndexer indexer = new PaletteIndexer(this.destPalette);
            int[] colors = padPalette(this.sourcePalette, this.bitsPerSourcePixel).getValues();
            for (int value = 0; value < 256; value++) {
                int sourceShift = 8 - this.bitsPerSourcePixel;
                int tableOffset = 0;
                for (int pixel = 0; pixel < sourcePixelsPerByte; pixel += pixelsPerStep) {
                    byte packed = 0;
                    int destShift = 8 - this.bitsPerDestPixel;
                    for (int step = 0; step < pixelsPerStep; step++) {
                        int index = indexer.getIndex(colors[value >> sourceShift & sourceMask]);
                        // Indices beyond the destination range are replaced by the depth field.
                        if (index > maxDestIndex)
                            index = this.depth;
                        // Pixels fill each target byte from the high bits down, the first at shift
                        // 8 - bitsPerDestPixel, while sourceShift likewise starts at the top of
                        // the source byte.
                        packed = (byte) (packed & 0xFF | (byte) (index << destShift) & 0xFF);
                        sourceShift -= this.bitsPerSourcePixel;
                        destShift -= this.bitsPerDestPixel;
                    }
                    this.paletteTable[value + tableOffset] = packed;
                    tableOffset += 256;
                }
            }
        } else if (this.paletteMode == 0) {
            for (int value = 0; value < 256; value++) {
                int sourceShift = 8 - this.bitsPerSourcePixel;
                int tableOffset = 0;
                for (int pixel = 0; pixel < sourcePixelsPerByte; pixel += pixelsPerStep) {
                    byte packed = 0;
                    int destShift = 8 - this.bitsPerDestPixel;
                    for (int step = 0; step < pixelsPerStep; step++) {
                        int sourceIndex = value >> sourceShift & sourceMask;
                        int index = sourceIndex;
                        if (sourceIndex > maxDestIndex)
                            index = this.depth;
                        packed = (byte) (packed & 0xFF | (byte) (index << destShift) & 0xFF);
                        sourceShift -= this.bitsPerSourcePixel;
                        destShift -= this.bitsPerDestPixel;
                    }
                    this.paletteTable[value + tableOffset] = packed;
                    tableOffset += 256;
                }
            }
        } else {
            // lookup maps a source index straight to a destination index, without the maxDestIndex
            // check used by the other modes.
            byte[] lookup = convertIndexed(this.indexedConverter, this.sourceColorSpace, this.destColorSpace, sourceColorCount, destColorCount);
            for (int value = 0; value < 256; value++) {
                int sourceShift = 8 - this.bitsPerSourcePixel;
                int tableOffset = 0;
                for (int pixel = 0; pixel < sourcePixelsPerByte; pixel += pixelsPerStep) {
                    byte packed = 0;
                    int destShift = 8 - this.bitsPerDestPixel;
                    for (int step = 0; step < pixelsPerStep; step++) {
                        packed = (byte) (packed & 0xFF | (byte) ((lookup[value >> sourceShift & sourceMask] & 0xFF) << destShift) & 0xFF);
                        sourceShift -= this.bitsPerSourcePixel;
                        destShift -= this.bitsPerDestPixel;
                    }
                    this.paletteTable[value + tableOffset] = packed;
                    tableOffset += 256;
                }
            }
        }
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceY, int sourceH, int sourceWidth, int sourceHeight, byte[] targetBuffer, int targetY, int targetHeight) {
        // sourceH acts as the starting bit offset within the source row: the byte count covers
        // bits sourceH through sourceH + bitWidth - 1, and startPart picks the block for the first
        // target byte. Example with 1-bit source, 4-bit target, sourceH 2 and width 6: one source
        // byte, three target bytes and startPart 1, so blocks 1 to 3 of that byte are used.
        int bitWidth = sourceWidth * this.bitsPerSourcePixel;
        int sourceByteCount = (sourceH + bitWidth - 1) / 8 - sourceH / 8 + 1;
        int targetStart = sourceH * this.destBytesPerSourceByte / 8;
        int targetByteCount = ((bitWidth + sourceH) * this.destBytesPerSourceByte - 1) / 8 - targetStart + 1;
        int startPart = sourceH / this.sourceBitsPerDestByte % this.destBytesPerSourceByte;
        for (int row = 0; row < sourceHeight; row++) {
            int sourceIndex = sourceY + sourceLineSize * row;
            int targetIndex = row * targetHeight + targetY;
            int tableOffset = startPart * 256;
            int written = 0;
            int part = startPart;
            for (int column = 0; column < sourceByteCount; column++) {
                byte packed = sourceBuffer[sourceIndex++];
                // Limits the first source byte to blocks from part onward and never writes more
                // than targetByteCount bytes per row.
                int count = MathUtil.min(MathUtil.min(this.destBytesPerSourceByte, this.destBytesPerSourceByte - part), targetByteCount - written);
                for (int step = 0; step < count; step++) {
                    byte mapped = this.paletteTable[tableOffset + (packed & 0xFF)];
                    targetBuffer[targetIndex + written++] = mapped;
                    tableOffset += 256;
                }
                // Later source bytes start again at block 0.
                tableOffset = 0;
                part = 0;
            }
        }
    }
}
