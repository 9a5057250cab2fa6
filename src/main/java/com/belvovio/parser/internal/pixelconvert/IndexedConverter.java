/*
 * Repacks palette-indexed pixels from one bit depth to another through a precomputed byte table.
 * The constructor works out how many destination bytes each source byte expands to. It then fills
 * lookup, for every possible source byte, with packed destination indexes chosen by one of three
 * modes: remapping colors through the two palettes, copying indexes, or mapping through the table
 * from buildIndexMap. convertRows reads only lookup, never the palettes, feeding each source byte
 * of a row through successive 256-entry blocks. This means any per-pixel palette work happens
 * once, in the constructor.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.imaging.codec.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteBlockConverter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.imaging.codec.common.internal.runtime.DecimalUtil;

public class IndexedConverter extends PixelRowConverter {

    private static final int PALETTE_SIZE = 256;

    // One block of PALETTE_SIZE entries for every destination byte produced from a source byte.
    protected final byte[] lookup;

    /**
     * The number of destination bytes produced per source byte, never less than 1.
     */
    private int pixelsPerByte;
    /**
     * Equals 8 / pixelsPerByte. convertRows divides the starting bit offset by it to find the
     * lookup block where the first byte begins.
     */
    private final int bitsPerPixel;

    public IndexedConverter(int sourceFormat, int destFormat, int width, IndexedPalette sourcePalette, ByteBuffer2 sourcePixels, Rectangle2 bounds, int sourceLineSize, IndexedPalette destPalette, ByteBuffer2 destPixels, int inversionMode, ByteBlockConverter colorMapper, int maskingColor) {
        super(sourceFormat, destFormat, width, sourcePixels, bounds.copy(), destPixels, sourceLineSize);

        if (sourcePalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }

        if (destPalette == null) {
            throw new ArgumentNullException2("destinationPalette");
        }

        final int srcPaletteSize = (int) DecimalUtil.pow(2.0, this.sourceBitsPerPixel);
        final int srcIndexesPerByte = 8 / this.sourceBitsPerPixel;
        final int srcIndexMask = srcPaletteSize - 1;
        final int destPaletteSize = (int) DecimalUtil.pow(2.0, this.destBitsPerPixel);
        final int destPaletteSizeMax = destPaletteSize - 1;
        final int destIndexesPerByte = 8 / this.destBitsPerPixel;
        // For example, 1-bit to 8-bit gives 8 / 1 = 8 bytes per source byte, and 4-bit to 8-bit
        // gives 2 / 1 = 2. When the destination packs more indexes per byte than the source, the
        // division yields 0. In that case each source byte makes one destination byte holding all
        // of its indexes.
        this.pixelsPerByte = srcIndexesPerByte / destIndexesPerByte;
        int destIndexesBatchPerByte = destIndexesPerByte;
        if (this.pixelsPerByte == 0) {
            this.pixelsPerByte = 1;
            destIndexesBatchPerByte = srcIndexesPerByte;
        }

        this.bitsPerPixel = 8 / this.pixelsPerByte;
        // lookup holds pixelsPerByte blocks of 256 entries. Block k, at offset k * 256, gives the
        // k-th destination byte for a source byte value.
        this.lookup = new byte[PALETTE_SIZE * this.pixelsPerByte];
        if (inversionMode == 1) {
            // Map source palette colors to the nearest destination palette indexes.
            int[] entries = growToPowerOfTwo(sourcePalette, this.sourceBitsPerPixel).getValues();
            for (int sourceValue = 0; sourceValue < PALETTE_SIZE; sourceValue++) {
                // Source indexes are read most significant first, shifting down by the source
                // depth for each index taken.
                int sourceIndexShift = 8 - this.sourceBitsPerPixel;
                int sourceIndex = 0;
                int lookupOffset = 0;
                while (sourceIndex < srcIndexesPerByte) {
                    byte destValue = 0;
                    int destIndexShift = 8 - this.destBitsPerPixel;
                    for (int groupNum = 0; groupNum < destIndexesBatchPerByte; groupNum++) {
                        // The source index picks a color from the source palette entries, and
                        // destPalette.getIndex finds its destination index. An index beyond the
                        // destination range is replaced by maskingColor.
                        int value = entries[(sourceValue >> sourceIndexShift) & srcIndexMask];
                        int index = destPalette.getIndex(value);
                        if (index > destPaletteSizeMax) {
                            index = maskingColor;
                        }

                        // Destination indexes are also packed most significant first, and the 0xff
                        // mask keeps only the bits that fit in the byte.
                        destValue = (byte) ((destValue | ((index << destIndexShift) & 0xff)) & 0xff);
                        sourceIndexShift -= this.sourceBitsPerPixel;
                        destIndexShift -= this.destBitsPerPixel;
                    }

                    this.lookup[sourceValue + lookupOffset] = destValue;
                    // Each pass of the while loop consumes one batch of source indexes and fills
                    // the next block. An 8-bit to 1-bit conversion therefore makes one pass,
                    // writing only block 0 with the low bit of the index in bit 7.
                    sourceIndex += destIndexesBatchPerByte;
                    lookupOffset += PALETTE_SIZE;
                }
            }
        } else if (inversionMode == 0) {
            // Copy the source indexes unchanged.
            for (int sourceValue = 0; sourceValue < PALETTE_SIZE; sourceValue++) {
                int sourceIndexShift = 8 - this.sourceBitsPerPixel;
                int sourceIndex = 0;
                int lookupOffset = 0;
                while (sourceIndex < srcIndexesPerByte) {
                    byte destValue = 0;
                    int destIndexShift = 8 - this.destBitsPerPixel;
                    for (int groupNum = 0; groupNum < destIndexesBatchPerByte; groupNum++) {
                        // Mode 0 packs the raw source index, substituting maskingColor when the
                        // index does not fit the destination depth.
                        int index = (sourceValue >> sourceIndexShift) & srcIndexMask;
                        if (index > destPaletteSizeMax) {
                            index = maskingColor;
                        }

                        destValue = (byte) ((destValue | ((index << destIndexShift) & 0xff)) & 0xff);
                        sourceIndexShift -= this.sourceBitsPerPixel;
                        destIndexShift -= this.destBitsPerPixel;
                    }

                    this.lookup[sourceValue + lookupOffset] = destValue;
                    sourceIndex += destIndexesBatchPerByte;
                    lookupOffset += PALETTE_SIZE;
                }
            }
        } else {
            // Any other mode maps each source index through the byte table from buildIndexMap,
            // with no maskingColor substitution.
            byte[] map = buildIndexMap(colorMapper, sourcePixels, destPixels, srcPaletteSize, destPaletteSize);
            for (int sourceValue = 0; sourceValue < PALETTE_SIZE; sourceValue++) {
                int sourceIndexShift = 8 - this.sourceBitsPerPixel;
                int sourceIndex = 0;
                int lookupOffset = 0;
                while (sourceIndex < srcIndexesPerByte) {
                    byte destValue = 0;
                    int destIndexShift = 8 - this.destBitsPerPixel;
                    for (int groupNum = 0; groupNum < destIndexesBatchPerByte; groupNum++) {
                        int value = (sourceValue >> sourceIndexShift) & srcIndexMask;
                        destValue = (byte) ((destValue | ((map[value] & 0xff) << destIndexShift) & 0xff));
                        sourceIndexShift -= this.sourceBitsPerPixel;
                        destIndexShift -= this.destBitsPerPixel;
                    }

                    this.lookup[sourceValue + lookupOffset] = destValue;
                    sourceIndex += destIndexesBatchPerByte;
                    lookupOffset += PALETTE_SIZE;
                }
            }
        }
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceIndex, int sourceStart, int rowWidth, int rowCount, byte[] destData, int destBytesStart, int destBytesCount) {
        // sourceStart is a bit offset into the row, so the range spans from byte sourceStart / 8
        // through the byte holding the last index bit. For example, sourceStart 0 with 10 pixels
        // at 1 bit is 10 bits spread over bytes 0 and 1.
        final int sourceIndexCount = rowWidth * this.sourceBitsPerPixel;
        final int sourceIndexesEndByte = (sourceStart + sourceIndexCount - 1) / 8;
        final int sourceIndexesStartByte = sourceStart / 8;
        final int sourceIndexesSizeByte = (sourceIndexesEndByte - sourceIndexesStartByte) + 1;

        // The destination range scales the same bit span by pixelsPerByte. In the 1-bit to 8-bit
        // example it covers bytes 0 through (80 - 1) / 8 = 9, which is 10 bytes.
        final int destIndexesStartByte = (sourceStart * this.pixelsPerByte) / 8;
        final int destIndexesEndByte = (((sourceStart + sourceIndexCount) * this.pixelsPerByte) - 1) / 8;
        final int destIndexesSizeByte = (destIndexesEndByte - destIndexesStartByte) + 1;
        // A start inside a source byte begins at a later lookup block. For example, sourceStart 3
        // with 1-bit input gives block 3, so the first source byte emits only its last five
        // pixels.
        final int destPixelsPerByteUsed = sourceStart / this.bitsPerPixel;
        final int destPixelStartIndex = destPixelsPerByteUsed % this.pixelsPerByte;
        for (int y = 0; y < rowCount; y++) {
            // Source rows step by sourceLineSize from sourceIndex, and destination rows step by
            // destBytesCount from destBytesStart.
            int tmpSourceIndex = sourceIndex + (y * this.sourceLineSize);
            int tmpDestIndex = (y * destBytesCount) + destBytesStart;
            int tmpLookupIndex = destPixelStartIndex * PALETTE_SIZE;
            int currentDestPixelsPerByte = destPixelStartIndex;
            int destInc = 0;
            for (int x = 0; x < sourceIndexesSizeByte; x++) {
                byte sourceValue = sourceData[tmpSourceIndex++];
                // The bytes written per source byte are capped by the blocks left in this byte and
                // by the destination bytes still owed. So in the 10-pixel example the second
                // source byte writes 2 bytes instead of 8.
                int pixels = DecimalUtil.min(this.pixelsPerByte, this.pixelsPerByte - currentDestPixelsPerByte);
                pixels = DecimalUtil.min(pixels, destIndexesSizeByte - destInc);
                for (int z = 0; z < pixels; z++) {
                    byte data = this.lookup[tmpLookupIndex + (sourceValue & 0xff)];
                    destData[tmpDestIndex + destInc++] = data;
                    tmpLookupIndex += PALETTE_SIZE;
                }

                // After the first source byte, every later one starts again at block 0.
                tmpLookupIndex = 0;
                currentDestPixelsPerByte = 0;
            }
        }
    }
}
