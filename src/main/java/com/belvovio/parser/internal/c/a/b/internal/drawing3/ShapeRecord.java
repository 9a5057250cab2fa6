/*
 * Holds a record whose bytes carry bounds, a frame, a style value, an origin, a transform, a
 * color, a border width and up to two bitmaps. write parses the 120-byte fixed block, checks all
 * four offset/count ranges against the array and loads the first bitmap, plus the second when its
 * count is nonzero. writeRecord emits the same fields in the same order and then the bitmaps,
 * recomputing offsets so the bitmaps start right after the fixed block. getPayloadSize adds the
 * bitmaps' lengths to 120.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing3;

import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.imaging.metafile.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.core.internal.util.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class ShapeRecord extends Record {

    Rectangle bounds;
    Rectangle frame;
    /**
     * Like borderWidth, offset and flagValue, only read and written back in this class.
     */
    int style;
    Point origin;
    AffineTransform transform;
    Color color;
    int borderWidth;
    Point offset;
    int flagValue;

    @Override
    public int getType() {
        return 78;
    }

    @Override
    public int getPayloadSize() {
        int startOffset = 120;
        if (firstBitmap != null)
            startOffset += firstBitmap.getLength();
        if (secondBitmap != null)
            startOffset += secondBitmap.getLength();
        return startOffset;
    }

    @Override
    public void write(byte[] source, int index, int length)
            throws DataFormatException2, IOException {
        // stored offsets are relative to the start of the record
        int startOffset = index - 8;

        bounds = ByteConverter2.readRectangle(source, index);
        index += 16;
        // The frame is stored as a point and then a size, 16 bytes in all, and rebuilt here as one
        // Rectangle.
        frame = new Rectangle(ByteConverter2.readPoint(source, index),
            ByteConverter2.readDimension(source, index + 8));
        index += 16;
        style = ByteConverter2.readInt(source, index);
        index += 4;
        origin = ByteConverter2.readPoint(source, index);
        index += 8;
        transform = ByteConverter2.readTransform(source, index);
        index += 24;
        color = ByteConverter2.readColor(source, index);
        index += 4;
        borderWidth = ByteConverter2.readInt(source, index);
        index += 4;

        // Each group is start, count, start, count in the order loadDib takes them, with the
        // starts added to startOffset.
        int firstBitmapStartOffset = ByteConverter2.readInt(source, index);
        index += 4;
        int firstBitmapByteCount = ByteConverter2.readInt(source, index);
        index += 4;
        int firstHeaderStartOffset = ByteConverter2.readInt(source, index);
        index += 4;
        int firstHeaderByteCount = ByteConverter2.readInt(source, index);
        index += 4;

        offset = ByteConverter2.readPoint(source, index);
        index += 8;
        flagValue = ByteConverter2.readInt(source, index);
        index += 4;

        int secondBitmapStartOffset = ByteConverter2.readInt(source, index);
        index += 4;
        int secondBitmapByteCount = ByteConverter2.readInt(source, index);
        index += 4;
        int secondHeaderStartOffset = ByteConverter2.readInt(source, index);
        index += 4;
        int secondHeaderByteCount = ByteConverter2.readInt(source, index);
        index += 4;

        // All four ranges are checked before loading, so an out-of-range value fails with an
        // IOException before any bitmap is built. With index 8, a stored first start of 128
        // reaches source[128], just past the 120-byte block.
        checkRange(source, startOffset + firstBitmapStartOffset, firstBitmapByteCount);
        checkRange(source, startOffset + firstHeaderStartOffset, firstHeaderByteCount);
        checkRange(source, startOffset + secondBitmapStartOffset, secondBitmapByteCount);
        checkRange(source, startOffset + secondHeaderStartOffset, secondHeaderByteCount);

        // The first bitmap is always loaded and the second only when its count is nonzero;
        // otherwise secondBitmap keeps its prior value, which is null on a new record.
        firstBitmap = new BmpImage2();
        firstBitmap.loadDib(source, startOffset + firstBitmapStartOffset, firstBitmapByteCount,
            startOffset + firstHeaderStartOffset, firstHeaderByteCount);
        if (secondBitmapByteCount != 0) {
            secondBitmap = new BmpImage2();
            secondBitmap.loadDib(source, startOffset + secondBitmapStartOffset,
                secondBitmapByteCount, startOffset + secondHeaderStartOffset,
                secondHeaderByteCount);
        }
    }

    @Override
    public int writeRecord(byte[] destination, int index) {
        int startOffset = index - 8;

        // Each fixed field is written at the position write reads it from, so bytes read and
        // written back keep their layout.
        ByteConverter2.writeRectangle(destination, index, bounds);
        index += 16;
        ByteConverter2.writePoint(destination, index, frame.getLocation());
        index += 8;
        ByteConverter2.writeDimension(destination, index, frame.getSize());
        index += 8;
        ByteConverter2.writeInt(destination, index, style);
        index += 4;
        ByteConverter2.writePoint(destination, index, origin);
        index += 8;
        ByteConverter2.writeTransform(destination, index, transform);
        index += 24;
        ByteConverter2.writeColor(destination, index, color);
        index += 4;
        ByteConverter2.writeInt(destination, index, borderWidth);
        index += 4;

        int firstBitmapStartOffset = 0;
        int firstBitmapByteCount = 0;
        int firstHeaderStartOffset = 0;
        int firstHeaderByteCount = 0;
        // With no first bitmap all four values stay 0; 120 + 8 counts from the record start, 8
        // bytes before index.
        if (firstBitmap != null) {
            firstBitmapStartOffset = 120 + 8;
            firstBitmapByteCount = firstBitmap.getHeaderSize();
            firstHeaderStartOffset = firstBitmapStartOffset + firstBitmapByteCount;
            // The bitmap count is getHeaderSize and the header count getTotalSize; write reads
            // them back as those same two ranges.
            firstHeaderByteCount = firstBitmap.getTotalSize();
        }

        int secondBitmapStartOffset = 0;
        int secondBitmapByteCount = 0;
        int secondHeaderStartOffset = 0;
        int secondHeaderByteCount = 0;
        if (secondBitmap != null) {
            // The second bitmap starts after both ranges of the first, e.g. 128 + 40 + 460 = 628.
            secondBitmapStartOffset = 120 + 8 + firstBitmapByteCount + firstHeaderByteCount;
            secondBitmapByteCount = secondBitmap.getHeaderSize();
            secondHeaderStartOffset = secondBitmapStartOffset + secondBitmapByteCount;
            secondHeaderByteCount = secondBitmap.getTotalSize();
        }

        ByteConverter2.writeInt(destination, index, firstBitmapStartOffset);
        index += 4;
        ByteConverter2.writeInt(destination, index, firstBitmapByteCount);
        index += 4;
        ByteConverter2.writeInt(destination, index, firstHeaderStartOffset);
        index += 4;
        ByteConverter2.writeInt(destination, index, firstHeaderByteCount);
        index += 4;
        ByteConverter2.writePoint(destination, index, offset);
        index += 8;
        ByteConverter2.writeInt(destination, index, flagValue);
        index += 4;
        ByteConverter2.writeInt(destination, index, secondBitmapStartOffset);
        index += 4;
        ByteConverter2.writeInt(destination, index, secondBitmapByteCount);
        index += 4;
        ByteConverter2.writeInt(destination, index, secondHeaderStartOffset);
        index += 4;
        ByteConverter2.writeInt(destination, index, secondHeaderByteCount);
        index += 4;
        // Bitmap bytes are copied only when present, and each copyTo returns the index after its
        // bytes, which becomes the result.
        if (firstBitmap != null) {
            index = firstBitmap.copyTo(destination, index);
        }
        if (secondBitmap != null) {
            index = secondBitmap.copyTo(destination, index);
        }

        return index;
    }

    /**
     * A negative count fails and a zero count passes for any offset; a positive count must fit
     * from a non-negative start, with the long sum keeping a huge start plus count from wrapping.
     */
    private static void checkRange(byte[] source, int offset, int count) throws IOException {
        if (count < 0 || (count > 0 && (offset < 0 || (long) offset + count > source.length)))
            throw new IOException("Bitmap data lies outside the record");
    }

    /**
     * Filled by write; both may be null on a record not read from bytes, which writeRecord and
     * getPayloadSize allow.
     */
    BmpImage2 firstBitmap;
    BmpImage2 secondBitmap;

    /**
     * Gets the first bitmap.
     *
     * @return BmpImage2.
     */
    public BmpImage2 getFirstBitmap() {
        return firstBitmap;
    }
}
