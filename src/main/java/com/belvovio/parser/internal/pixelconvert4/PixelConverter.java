/*
 * Base for converters that turn source pixel rows into another pixel format within a fixed
 * rectangle. The constructor derives bit and byte positions from the rectangle and both formats,
 * and rejects line sizes too small for a row. convert clips a requested area to the rectangle,
 * locates it in the caller's buffer and picks an output stride with getPaddedRowBytes. It then
 * checks that the output has room and calls the subclass's convertPixels. Two static helpers serve
 * indexed data.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Palette2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.render.IdctStep;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.imaging.lib.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.lib.core.system.exceptions.ArgumentOutOfRangeException;

public abstract class PixelConverter {
    /**
     * Index of the last byte reached by the rectangle's getRightEdge at the source bit depth, used
     * when trimming a row in getPaddedRowBytes.
     */
    private final int lastSourcePixelByte;
    /**
     * Receives the constructor's bounds through copyTo; convert clips every request against it.
     */
    public final Rectangle2 palette = new Rectangle2();
    public final int destinationBitOffset;
    public final int destinationLineSize;
    public final PixelFormat2 destinationFormat;
    public final int firstDestByte;
    public final int lastDestByte;
    public final int lastDestBit;
    public final int destinationPixelSize;
    public final int sourceOffset;
    public final int sourceLineSize;
    public final PixelFormat2 sourceFormat;
    public final int sourcePixelSize;
    public final int lastSourceByte;
    public final int pixelWidth;

    protected abstract void convertPixels(byte[] source, int sourceIndex, int sourceBitOffset, int width, int height, byte[] destination, int destinationIndex, int destinationStride);

    protected PixelConverter(int pixelWidth, int sourceOffset, int sourceLineSize, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 destinationFormat, int destinationLineSize) {
        this.pixelWidth = pixelWidth;
        this.sourceOffset = sourceOffset;
        this.sourceLineSize = sourceLineSize;
        this.sourceFormat = sourceFormat;
        bounds.copyTo(this.palette);
        this.destinationLineSize = destinationLineSize;
        this.destinationFormat = destinationFormat;
        this.destinationPixelSize = destinationFormat.getBitsPerPixel();
        this.destinationBitOffset = this.palette.getRight() * this.destinationPixelSize;
        this.lastDestBit = (this.palette.getRightEdge() * this.destinationPixelSize) - 1;
        this.firstDestByte = this.destinationBitOffset / 8;
        this.lastDestByte = this.lastDestBit / 8;
        // For example, getRight 3, getRightEdge 10 and 24 bits per pixel span bits 72 to 239,
        // which is bytes 9 to 29, so the line must be at least 21 bytes.
        int minDestinationLineSize = (this.lastDestByte - this.firstDestByte) + 1;
        if (destinationLineSize < minDestinationLineSize) {
            throw new ArgumentOutOfRangeException("destinationLineSize", StringHelper.concat(new String[]{"Expected at least ", IntConverter.formatInt(minDestinationLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
        }
        this.sourcePixelSize = sourceFormat.getBitsPerPixel();
        // Rounds bits up to whole bytes: 10 pixels at 4 bits need (40 + 7) / 8 = 5 bytes.
        int minSourceLineSize = ((this.sourcePixelSize * this.pixelWidth) + 7) / 8;
        if (sourceLineSize < minSourceLineSize) {
            throw new ArgumentOutOfRangeException("lineSize", StringHelper.concat(new String[]{"Expected at least ", IntConverter.formatInt(minSourceLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        }
        // Last byte index of a pixelWidth-wide row at the destination depth, which
        // getPaddedRowBytes uses to recognise a full-width row.
        this.lastSourceByte = ((this.pixelWidth * this.destinationPixelSize) - 1) / 8;
        this.lastSourcePixelByte = ((this.palette.getRightEdge() * this.sourcePixelSize) - 1) / 8;
    }

    public int convert(Rectangle2 area, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        // The first test rejects an offset at or past the end and the second rejects a negative
        // one.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }
        if (outputData == null) {
            throw new ArgumentNullException("outputData");
        }
        // Unlike the input check, this one allows an offset equal to the length, which leaves zero
        // free bytes.
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }
        int outputSize = 0;
        Rectangle2 copy = Rectangle2.intersect(this.palette.copy(), area.copy()).copy();
        int width = copy.getWidth();
        int height = copy.getHeight();
        int right = copy.getRight();
        int areaRight = area.getRight();
        // With a non-positive width or height nothing is written and 0 is returned.
        if (width > 0 && height > 0) {
            int sourceBitOffset = right * this.sourcePixelSize;
            // Source data is laid out from the requested area. Whole lines between the two
            // getBottom values are skipped, then the byte gap between their getRight bit positions
            // is added. For example, with 32-bit pixels, getRight 5 against 2 gives 20 - 8 = 12
            // bytes.
            int bottom = (copy.getBottom() - area.getBottom()) * this.sourceLineSize;
            int sourceIndex = (sourceBitOffset / 8) - ((areaRight * this.sourcePixelSize) / 8) + bottom + dataOffset;
            int paddedRowBytes = getPaddedRowBytes(sourceBitOffset, width, height);
            // The full stride is counted for every row, including the last.
            outputSize = paddedRowBytes * height;
            if (outputData.length - outputDataOffset < outputSize) {
                throw new ArgumentOutOfRangeException("outputData", StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{TypeHelper.boxInt(outputSize), TypeHelper.boxInt(outputData.length - outputDataOffset)}));
            }
            convertPixels(data, sourceIndex, sourceBitOffset, width, height, outputData, outputDataOffset, paddedRowBytes);
        }
        return outputSize;
    }

    /**
     * Maps the block's first pixel to its destination bit position and counts the bytes it spans.
     * When the block starts at byte 0, ends on the last byte of a full-width row and covers more
     * than one row, destinationLineSize is returned instead. For example, 10 pixels at 24 bits end
     * at byte 29; with pixelWidth 10 and height 2 the stride is destinationLineSize, but with
     * height 1 it stays 30.
     */
    protected int getPaddedRowBytes(int sourceBitOffset, int width, int height) {
        // Bit offset of the first pixel once converted to the destination pixel size.
        int destBitOffset = sourceBitOffset / this.sourcePixelSize * this.destinationPixelSize;
        int firstByte = destBitOffset / 8;
        int lastByte = (destBitOffset + width * this.destinationPixelSize - 1) / 8;
        int rowBytes = lastByte - firstByte + 1;
        if (firstByte == 0 && lastByte == this.lastSourceByte && height > 1) {
            rowBytes = this.destinationLineSize;
        } else {
            // This is integer division, so trimming applies only when a source pixel is at least
            // twice the destination size; for 32 to 24 bits the ratio is 1.
            int pixelSizeRatio = this.sourcePixelSize / this.destinationPixelSize;
            if (pixelSizeRatio > 1) {
                int lastSourceBit = (sourceBitOffset + (width * this.sourcePixelSize)) - 1;
                int lastSourceByteOfRow = lastSourceBit / 8;
                // One byte is dropped when the block's last source byte is not the final byte of a
                // ratio-sized group and is not the rectangle's last source byte.
                if ((lastSourceByteOfRow % pixelSizeRatio) < pixelSizeRatio + (-1) && lastSourceByteOfRow != this.lastSourcePixelByte) {
                    rowBytes--;
                }
            }
        }
        return rowBytes;
    }

    /**
     * Returns the table itself if it already has 2^bits entries. Otherwise its values are copied
     * into a zero-filled array of exactly 2^bits entries wrapped in a Palette2; for example, 16
     * values at 8 bits give 256 entries, with 16 to 255 set to 0.
     */
    protected static HuffmanTable expandIntArray(HuffmanTable huffmanTable, int bits) {
        int pow = (int) MathHelper.pow(2.0d, bits);
        if (huffmanTable.getSize() >= pow) {
            return huffmanTable;
        }
        int[] values = huffmanTable.getValues();
        int[] expanded = new int[pow];
        System.arraycopy(values, 0, expanded, 0, values.length);
        return new Palette2(expanded);
    }

    /**
     * Fills a mapSize-byte map through inverseDct, then reads each entry unsigned and throws at
     * the first one not below entryCount. For example, with entryCount 16 a value of 0xFF is
     * rejected.
     */
    protected static byte[] convertIndexed(IdctStep indexedConverter, PixelFormat2 sourceFormat, PixelFormat2 destinationFormat, int mapSize, int entryCount) {
        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }
        byte[] map = new byte[mapSize];
        indexedConverter.inverseDct(map, sourceFormat, destinationFormat);
        for (int index = 0; index < mapSize; index++) {
            if ((map[index] & 255) >= entryCount) {
                throw new ArgumentOutOfRangeException("indexedConverter", StringHelper.concat(new String[]{"The converted value at map index ", IntConverter.formatInt(index), " is not valid since it goes out of destination entries range."}));
            }
        }
        return map;
    }
}
