/*
 * Shared frame for converters that turn rows of packed source pixels into a destination pixel
 * format. The constructor keeps a work rectangle, checks that both line sizes can hold their rows
 * and precomputes bit and byte limits. convert then clips a requested source rectangle to that
 * work rectangle, finds where the clipped area starts in the input, sizes each output row with
 * calcByteCount, checks output capacity and hands the rows to the subclass's convertRows. The
 * static helpers give subclasses a power-of-two palette and a range-checked index map.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteBlockConverter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette2;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class PixelRowConverter {
    public final Rectangle2 workRect = new Rectangle2();
    private final int lastSourceByte;
    public final int width;
    public final int height;
    public final int sourceLineSize;
    public final int sourceBitsPerPixel;
    public final ByteBuffer2 sourceFormat;
    public final ByteBuffer2 destFormat;
    public final int destBitsPerPixel;
    public final int destLineSize;
    public final int lastRowByte;
    public final int destStartBit;
    public final int destEndBit;
    public final int destStartByte;
    public final int destEndByte;

    protected PixelRowConverter(int width, int height, int lineSize, ByteBuffer2 sourceFormat, Rectangle2 bounds, ByteBuffer2 destinationFormat, int destinationLineSize) {
        this.width = width;
        this.height = height;
        this.sourceLineSize = lineSize;
        this.sourceFormat = sourceFormat;
        bounds.copyTo(this.workRect);
        this.destLineSize = destinationLineSize;
        this.destFormat = destinationFormat;
        this.destBitsPerPixel = destinationFormat.getBitsPerPixel();
        // Locates the work rectangle within a destination row. Left 3 and right 10 at 4 bits per
        // pixel give bits 12 to 39 and bytes 1 to 4, so destinationLineSize must be at least 4.
        this.destStartBit = this.workRect.getLeft() * this.destBitsPerPixel;
        this.destEndBit = this.workRect.getRight() * this.destBitsPerPixel - 1;
        this.destStartByte = this.destStartBit / 8;
        this.destEndByte = this.destEndBit / 8;
        int requiredDestSize = this.destEndByte - this.destStartByte + 1;
        if (destinationLineSize < requiredDestSize) {
            throw new ArgumentOutOfRangeException2("destinationLineSize", StringUtils.concat(new String[]{"Expected at least ", IntFormatter.format(requiredDestSize), " bytes for the line size, otherwise the destination data does not fit."}));
        } else {
            this.sourceBitsPerPixel = sourceFormat.getBitsPerPixel();
            // Source rows must hold the full image width rounded up to whole bytes. For example,
            // width 10 at 4 bits per pixel needs (40 + 7) / 8 = 5 bytes.
            int requiredSourceSize = (this.sourceBitsPerPixel * this.width + 7) / 8;
            if (lineSize < requiredSourceSize) {
                throw new ArgumentOutOfRangeException2("lineSize", StringUtils.concat(new String[]{"Expected at least ", IntFormatter.format(requiredSourceSize), " bytes for the line size, otherwise the source data does not fit."}));
            } else {
                // lastRowByte is the final destination byte of a full-width row. lastSourceByte is
                // the final source byte reached by the work rectangle's right edge. calcByteCount
                // compares against both.
                this.lastRowByte = (width * this.destBitsPerPixel - 1) / 8;
                this.lastSourceByte = (this.workRect.getRight() * this.sourceBitsPerPixel - 1) / 8;
            }
        }
    }

    public int convert(Rectangle2 sourceRect, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        } else if (data.length - dataOffset > 0 && data.length - dataOffset <= data.length) {
            if (outputData == null) {
                throw new ArgumentNullException2("outputData");
            } else {
                int byteCount;
                // The output offset may equal outputData.length, which passes here and only fails
                // later if the clipped area needs bytes.
                if (outputData.length - outputDataOffset >= 0 && outputData.length - outputDataOffset <= outputData.length) {
                    byteCount = 0;
                    // Only the overlap of the work rectangle and sourceRect is converted. With no
                    // overlap the method returns 0 and writes nothing.
                    Rectangle2 area = Rectangle2.intersect(this.workRect.copy(), sourceRect.copy()).copy();
                    int areaWidth = area.getWidth();
                    int areaHeight = area.getHeight();
                    int areaLeft = area.getLeft();
                    int sourceLeft = sourceRect.getLeft();
                    if (areaWidth > 0 && areaHeight > 0) {
                        int startBit = areaLeft * this.sourceBitsPerPixel;
                        // data is taken to start at sourceRect's top-left pixel, so the offset
                        // skips the rows above the area and the bytes before its left edge. For
                        // example, sourceRect left 2 and area left 5 at 8 bits per pixel give 40 /
                        // 8 - 16 / 8 = 3 bytes into the row.
                        int rowOffset = (area.getTop() - sourceRect.getTop()) * this.sourceLineSize;
                        int sourceOffset = startBit / 8 - sourceLeft * this.sourceBitsPerPixel / 8 + rowOffset + dataOffset;
                        // The per-row byte count also serves as the destination stride passed to
                        // convertRows. The returned total is that count times the row count.
                        int rowByteCount = this.calcByteCount(startBit, areaWidth, areaHeight);
                        byteCount = rowByteCount * areaHeight;
                        if (outputData.length - outputDataOffset < byteCount) {
                            String message = StringUtils.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{TypeUtils.box(byteCount), TypeUtils.box(outputData.length - outputDataOffset)});
                            throw new ArgumentOutOfRangeException2("outputData", message);
                        } else {
                            this.convertRows(data, sourceOffset, startBit, areaWidth, areaHeight, outputData, outputDataOffset, rowByteCount);
                            return byteCount;
                        }
                    } else {
                        return byteCount;
                    }
                } else {
                    throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
                }
            }
        } else {
            throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
        }
    }

    // Pads the palette with empty entries up to 2^bitsPerPixel colors.
    protected static IndexedPalette growToPowerOfTwo(IndexedPalette palette, int bitsPerPixel) {
        // For 4 bits per pixel this is 16 entries. A palette with at least that many is returned
        // unchanged; otherwise the added entries are zero.
        int requiredSize = (int) MathUtil.pow(2.0, bitsPerPixel);
        IndexedPalette result = palette;
        if (palette.getEntryCount() < requiredSize) {
            int[] entries = palette.getEntries();
            int[] padded = new int[requiredSize];
            System.arraycopy(entries, 0, padded, 0, entries.length);
            result = new ColorPalette2(padded);
        }
        return result;
    }

    protected static byte[] buildIndexMap(ByteBlockConverter indexedConverter, ByteBuffer2 sourceFormat, ByteBuffer2 destinationFormat, int mapSize, int entryLimit) {
        if (indexedConverter == null) {
            throw new ArgumentNullException2("indexedConverter");
        } else {
            // The converter fills one byte per source index. Any value at or above entryLimit,
            // read unsigned, rejects the whole map, and the message names the first such index.
            byte[] map = new byte[mapSize];
            indexedConverter.convertBytes(map, sourceFormat, destinationFormat);

            for (int index = 0; index < mapSize; ++index) {
                if ((map[index] & 255) >= entryLimit) {
                    throw new ArgumentOutOfRangeException2("indexedConverter", StringUtils.concat(new String[]{"The converted value at map index ", IntFormatter.format(index), " is not valid since it goes out of destination entries range."}));
                }
            }

            return map;
        }
    }

    protected abstract void convertRows(byte[] source, int sourceOffset, int startBit, int pixelCount, int rowCount, byte[] destination, int destinationOffset, int destinationStride);

    // Number of destination bytes per row; a full-width multi-row area uses the whole destination line.
    protected int calcByteCount(int startBit, int pixelCount, int rowCount) {
        // Turns the start pixel into its destination bit. startBit 40 at 8 source bits and 4
        // destination bits is pixel 5, which is destination bit 20 in byte 2.
        int destStart = startBit / this.sourceBitsPerPixel * this.destBitsPerPixel;
        int firstByte = destStart / 8;
        int lastByte = (destStart + pixelCount * this.destBitsPerPixel - 1) / 8;
        int byteCount = lastByte - firstByte + 1;
        // When the area starts at byte 0, ends on the last byte of a full-width row and spans
        // several rows, the destination line size is used, so every row begins on a line boundary.
        if (firstByte == 0 && lastByte == this.lastRowByte && rowCount > 1) {
            byteCount = this.destLineSize;
        } else {
            // When a source pixel is a whole multiple of the destination pixel width, the count
            // drops by one in two conditions together: the source run's last byte falls before the
            // final position of its ratio-sized group, and it is not the work rectangle's last
            // source byte.
            int ratio = this.sourceBitsPerPixel / this.destBitsPerPixel;
            if (ratio > 1) {
                int sourceLastByte = (startBit + pixelCount * this.sourceBitsPerPixel - 1) / 8;
                if (sourceLastByte % ratio < ratio - 1 && sourceLastByte != this.lastSourceByte) {
                    --byteCount;
                }
            }
        }

        return byteCount;
    }
}
