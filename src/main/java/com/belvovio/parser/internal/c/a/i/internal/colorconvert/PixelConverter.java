/*
 * Base for converters that map a block of pixel rows from one colour layout to another. The
 * constructor derives byte indices from the layout rectangle and both specs, and it rejects line
 * sizes too small for the data. convert validates the arrays and offsets, intersects the requested
 * block with the layout, and works out the source byte offset and the destination row stride. It
 * then checks that the destination has room and passes the block to the subclass's convertRow. The
 * static helpers prepare palettes and index maps for palette-based subclasses.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ArgbPalette;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.i.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.i.internal.imaging.IndexedConverter;
import com.belvovio.parser.internal.c.a.i.internal.util.Int32Formatter;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.util.StringUtils;

public abstract class PixelConverter {
    /**
     * This is the converter's own rectangle, filled from the constructor argument through copyTo.
     * convert limits every request to its intersection with this rectangle.
     */
    public final Rectangle2 layout = new Rectangle2();
    /**
     * Index of the last destination bit covered by the layout. lastByteIndex is the byte that
     * holds that bit.
     */
    public final int lastBitOffset;
    public final int lastByteIndex;
    public final ColorSpaceDefs destinationSpec;
    public final int destinationLineSize;
    public final int destBitsPerEntry;
    public final int destLineBits;
    /**
     * Byte holding the layout's first destination bit. Together with lastByteIndex it sets the
     * minimum destination line size.
     */
    public final int firstByteIndex;
    public final int sourceHeight;
    public final int sourceLineSize;
    /**
     * Last byte of a full destination row of pixelCount entries. countBytesPerRow compares against
     * it to detect whole-row blocks.
     */
    public final int rowLastByteIndex;
    public final ColorSpaceDefs sourceSpec;
    public final int sourceBitsPerEntry;
    /**
     * Row length in pixels. It is used for the source line-size check and for rowLastByteIndex.
     */
    public final int pixelCount;
    /**
     * Byte in a source row that holds the last bit of the layout's right edge.
     */
    private final int sourceLastByteIndex;

    protected PixelConverter(int length, int height, int lineSize, ColorSpaceDefs sourceSpec, Rectangle2 layout, ColorSpaceDefs destinationSpec, int destinationLineSize) {
        this.pixelCount = length;
        this.sourceHeight = height;
        this.sourceLineSize = lineSize;
        this.sourceSpec = sourceSpec;
        layout.copyTo(this.layout);
        this.destinationLineSize = destinationLineSize;
        this.destinationSpec = destinationSpec;
        this.destBitsPerEntry = destinationSpec.getBitsPerEntry();
        // destLineBits is the layout's left edge in destination bits; with left 0, right 10 and
        // 4-bit entries, the bit range is 0..39.
        this.destLineBits = this.layout.getLeft() * this.destBitsPerEntry;
        this.lastBitOffset = this.layout.getRight() * this.destBitsPerEntry - 1;
        this.firstByteIndex = this.destLineBits / 8;
        this.lastByteIndex = this.lastBitOffset / 8;
        // For the example above, the bytes run from 0 to 39/8 = 4, so at least 5 destination bytes
        // per line are needed.
        int expectedBytes = this.lastByteIndex - this.firstByteIndex + 1;
        if (destinationLineSize < expectedBytes) {
            throw new ArgumentOutOfRangeException("destinationLineSize", StringUtils.concat(new String[]{"Expected at least "
            ,Int32Formatter.toString(expectedBytes)
            , " bytes for the line size, otherwise the destination data does not fit."}));
        } else {
            // sourceBitsPerEntry is assigned only after the destination check passes; a throw
            // leaves no usable instance.
            this.sourceBitsPerEntry = this.sourceSpec.getBitsPerEntry();
            // Rounds the source bits up to whole bytes: 10 pixels at 32 bits need (320 + 7)/8 = 40
            // bytes.
            expectedBytes = (this.sourceBitsPerEntry * length + 7) / 8;
            if (lineSize < expectedBytes) {
                throw new ArgumentOutOfRangeException("lineSize", StringUtils.concat(new String[]{"Expected at least "
                        ,Int32Formatter.toString(expectedBytes)
                        , " bytes for the line size, otherwise the source data does not fit."}));
            } else {
                // With 10 pixels at 4 bits, the last destination row byte is (40 - 1)/8 = 4.
                this.rowLastByteIndex = (length * this.destBitsPerEntry - 1) / 8;
                this.sourceLastByteIndex = (this.layout.getRight() * this.sourceBitsPerEntry - 1) / 8;
            }
        }
    }

    /**
     * Converts the part of sourceBlock that overlaps the layout and returns the number of
     * destination bytes reserved, which is rowStride times the block height. It returns 0 when the
     * overlap is empty. sourceData must hold sourceBlock's rows from startIndex onward, one every
     * sourceLineSize bytes.
     */
    public int convert(Rectangle2 sourceBlock, byte[] sourceData, int startIndex, byte[] destinationData, int outputOffset) {
        if (sourceData == null) {
            throw new ArgumentNullException("data");
        } else if (sourceData.length - startIndex > 0 && sourceData.length - startIndex <= sourceData.length) {
            if (destinationData == null) {
                throw new ArgumentNullException("outputData");
            } else if (destinationData.length - outputOffset >= 0 && destinationData.length - outputOffset <= destinationData.length) {
                int convertedBytes = 0;
                Rectangle2 intersection = Rectangle2.intersect(this.layout, sourceBlock);
                int blockWidth = intersection.getWidth();
                int blockHeight = intersection.getHeight();
                int intersectLeft = intersection.getLeft();
                int sourceLeft = sourceBlock.getLeft();
                // A width or height that is not positive means nothing overlaps, so no bytes are
                // written and 0 is returned.
                if (blockWidth > 0 && blockHeight > 0) {
                    int startBitOffset = intersectLeft * this.sourceBitsPerEntry;
                    int sourceYOffset = intersection.getTop() - sourceBlock.getTop();
                    // The offset is measured relative to the block's own top-left corner. With
                    // 32-bit entries, intersectLeft 5, sourceLeft 2, a row difference of 3,
                    // sourceLineSize 40 and startIndex 0, it is 20 - 8 + 120 = 132.
                    int sourceByteOffset = startBitOffset / 8 - sourceLeft * this.sourceBitsPerEntry / 8 + sourceYOffset * this.sourceLineSize + startIndex;
                    // The stride doubles as the destination row step handed to convertRow, so
                    // convertRow writes each row rowStride bytes after the previous one.
                    int rowStride = this.countBytesPerRow(startBitOffset, blockWidth, blockHeight);
                    convertedBytes = rowStride * blockHeight;
                    // The space check counts the full stride for every row, including the last
                    // one.
                    if (destinationData.length - outputOffset < convertedBytes) {
                        String errorMsg = StringUtils.format(
                                "Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                                new Object[]{convertedBytes, destinationData.length - outputOffset});
                        throw new ArgumentOutOfRangeException("outputData", errorMsg);
                    }

                    // startBitOffset is counted from the start of a full source row, not from the
                    // block.
                    this.convertRow(sourceData, sourceByteOffset, startBitOffset, blockWidth, blockHeight, destinationData, outputOffset, rowStride);
                }

                return convertedBytes;
            } else {
                throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
            }
        } else {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }
    }

    /**
     * Returns a palette with at least 2^bitsPerEntry entries, for example 16 for 4 bits. Missing
     * entries are zero-filled ints in a new ArgbPalette, while a palette already that large is
     * returned as it is.
     */
    protected static ColorPalette2 expandPalette(ColorPalette2 palette, int bitsPerEntry) {
        int numEntries = (int)MathHelper.pow(2.0, bitsPerEntry);
        ColorPalette2 result = palette;
        if (palette.getEntriesCount() < numEntries) {
            int[] original = palette.getArgb32Entries();
            int[] newValues = new int[numEntries];
            System.arraycopy(original, 0, newValues, 0, original.length);
            result = new ArgbPalette(newValues);
        }

        return result;
    }

    /**
     * Builds a byte map with one destination index for each of paletteLen source palette entries,
     * filled by the converter. It throws if any entry, read as unsigned, is at or above
     * destEntryLimit.
     */
    protected static byte[] buildIndexMap(IndexedConverter converter, ColorSpaceDefs sourceSpec, ColorSpaceDefs destinationSpec, int paletteLen, int destEntryLimit) {
        if (converter == null) {
            throw new ArgumentNullException("indexedConverter");
        } else {
            byte[] map = new byte[paletteLen];
            converter.convertIndexes(map, sourceSpec, destinationSpec);

            for(int i = 0; i < paletteLen; ++i) {
                // The & 255 reads each map byte as 0..255, so a stored -1 counts as 255 against
                // the limit.
                if ((map[i] & 255) >= destEntryLimit) {
                    throw new ArgumentOutOfRangeException("indexedConverter", StringUtils.concat(new String[]{"The converted value at map index "
                            , Int32Formatter.toString(i)
                            ,  " is not valid since it goes out of destination entries range."}));
                }
            }

            return map;
        }
    }

    /**
     * Receives sourceIndex, the byte offset of the block's first source pixel, and
     * sourceBitOffset, that pixel's bit offset within a full source row. width and height are the
     * block size in pixels, and lineBytes is the destination row stride. Implementations step
     * source rows by sourceLineSize.
     */
    protected abstract void convertRow(byte[] sourceData, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destinationData, int destinationIndex, int lineBytes);

    // Number of destination bytes written per row of the converted block.
    protected int countBytesPerRow(int startBitOffset, int width, int height) {
        // The source bit offset is turned into a pixel index and then into destination bits, so
        // pixel 3 with 4-bit destination entries starts at bit 12, in byte 1.
        int startDestBit = startBitOffset / this.sourceBitsPerEntry * this.destBitsPerEntry;
        int startByte = startDestBit / 8;
        int endByte = (startDestBit + width * this.destBitsPerEntry - 1) / 8;
        int stride = endByte - startByte + 1;
        // A block spanning a whole destination row over several rows uses destinationLineSize as
        // its stride, so any row padding is kept.
        if (startByte == 0 && endByte == this.rowLastByteIndex && height > 1) {
            stride = this.destinationLineSize;
        } else {
            // This is the number of destination entries per source entry's width, e.g. 2 for 8-bit
            // source and 4-bit destination.
            int remByteBits = this.sourceBitsPerEntry / this.destBitsPerEntry;
            if (remByteBits > 1) {
                int nEndByte = (startBitOffset + width * this.sourceBitsPerEntry - 1) / 8;
                int relPos = nEndByte % remByteBits;
                // Take 8-bit source, 4-bit destination, start 0 and width 3: stride starts at 2,
                // nEndByte is 2 and relPos is 0. The stride therefore drops to 1 unless byte 2 is
                // sourceLastByteIndex.
                if (relPos < remByteBits - 1 && nEndByte != this.sourceLastByteIndex) {
                    --stride;
                }
            }
        }

        return stride;
    }
}
