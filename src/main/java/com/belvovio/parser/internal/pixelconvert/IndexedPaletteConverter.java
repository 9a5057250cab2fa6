/*
 * Translates packed palette-indexed pixels into another palette through a 256-entry table that
 * maps every possible source byte to a packed destination byte. The constructor fills that table
 * in one of two ways: from an index map made by a ByteBlockConverter (mode 2), or by looking up
 * each source palette color in the destination palette. convertRows then passes each source byte
 * of a row through the table. The base class gets the same format for source and destination, so
 * both sides have equal bits per pixel and one source byte yields one destination byte.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteBlockConverter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.LookupCache;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public final class IndexedPaletteConverter extends PixelRowConverter {
    private static final int PALETTE_SIZE = 256;
    private final byte[] palette;

    public IndexedPaletteConverter(int width, int height, int lineSize, IndexedPalette sourcePalette, ByteBuffer2 format, Rectangle2 bounds, int destinationLineSize, IndexedPalette destinationPalette, int paletteMode, ByteBlockConverter indexedConverter, int fallbackIndex) {
        super(width, height, lineSize, format, bounds.copy(), format, destinationLineSize);
        if (sourcePalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        } else if (destinationPalette == null) {
            throw new ArgumentNullException2("destinationPalette");
        } else {
            // Maps every possible source byte (several packed indices) to its packed destination indices.
            this.palette = new byte[256];
            // Number of indices a pixel can hold. For example, 2 bits per pixel gives 4 entries, 4
            // packed pixels per byte and an index mask of 3.
            int entryCount = (int) MathUtil.pow(2.0, this.sourceBitsPerPixel);
            Object unused = null;
            int pixelsPerByte = 8 / this.sourceBitsPerPixel;
            int indexMask = entryCount - 1;
            int maxIndex = indexMask;
            if (paletteMode == 2) {
                byte[] indexMap = buildIndexMap(indexedConverter, format, format, entryCount, entryCount);

                for (int value = 0; value < 256; ++value) {
                    int shift = 8 - this.sourceBitsPerPixel;
                    byte packed = 0;

                    for (int pixel = 0; pixel < pixelsPerByte; ++pixel) {
                        // Fields are read from the high bits down. With 2 bits per pixel, 0xE4
                        // yields indices 3, 2, 1, 0 at shifts 6, 4, 2, 0, and each is replaced at
                        // the same shift by its mapped index.
                        packed = (byte) (255 & packed | 255 & (indexMap[value >> shift & indexMask] & 255) << shift);
                        shift -= this.sourceBitsPerPixel;
                    }

                    this.palette[value] = packed;
                }
            } else {
                // Padding makes the color array long enough for every index the mask can produce,
                // including indices beyond the palette's real entry count.
                int[] sourceColors = growToPowerOfTwo(sourcePalette, this.sourceBitsPerPixel).getEntries();
                LookupCache lookup = new LookupCache(destinationPalette);

                for (int value = 0; value < 256; ++value) {
                    int shift = 8 - this.sourceBitsPerPixel;
                    byte packed = 0;

                    for (int pixel = 0; pixel < pixelsPerByte; ++pixel) {
                        int index = lookup.findIndex(sourceColors[value >> shift & indexMask]);
                        // A destination index wider than the bit field would spill into
                        // neighbouring pixels, so fallbackIndex is packed instead.
                        if (index > maxIndex) {
                            index = fallbackIndex;
                        }

                        packed = (byte) (255 & packed | (index << shift & 255));
                        shift -= this.sourceBitsPerPixel;
                    }

                    this.palette[value] = packed;
                }
            }

        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride) {
        // Counts the bytes spanned by the run from startBit. With 2 bits per pixel, startBit 6 and
        // 3 pixels cover bits 6 to 11, which is 2 bytes. Other pixels sharing those bytes are
        // translated as well.
        int rowBytes = (startBit + pixelCount * this.sourceBitsPerPixel - 1) / 8 - startBit / 8 + 1;

        for (int row = 0; row < rowCount; ++row) {
            int sourceRow = sourceOffset + this.sourceLineSize * row;
            int destRow = row * destinationStride + destinationOffset;

            for (int column = 0; column < rowBytes; ++column) {
                destination[destRow + column] = this.palette[255 & source[sourceRow + column]];
            }
        }

    }
}
