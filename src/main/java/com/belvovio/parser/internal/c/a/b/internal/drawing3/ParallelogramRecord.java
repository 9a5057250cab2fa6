/*
 * Holds a record that pairs a bitmap with two three-point sets. write parses a 132-byte fixed
 * block, checks four offset/count ranges and loads a first bitmap, plus a second one when its
 * count is nonzero. It then maps three corners of destBounds through the record's transform.
 * writeRecord emits the same layout with the bitmaps placed after the fixed block, first then
 * second, and getPayloadSize adds the bitmaps' lengths to 132. draw hands drawImageWarped the
 * first bitmap, the three stored corners and the three mapped corners, so it depends on write
 * having run.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing3;

import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.imaging.metafile.core.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.imaging.metafile.core.internal.util.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

public final class ParallelogramRecord extends Record {

    Rectangle bounds;
    /**
     * Three points read in order from the record and written back in that order; draw passes them
     * alongside transformedCorners.
     */
    Point[] corners = new Point[3];
    Rectangle destBounds;
    AffineTransform transform;
    Color color;
    /**
     * Like offset and flagValue, only read and written back in this class.
     */
    int lineWidth;
    /**
     * Set only by write, to the top-left, top-right and bottom-left corners of destBounds after
     * transform; on a record not read from bytes it stays null.
     */
    Point2D[] transformedCorners;
    Point offset;
    int flagValue;

    @Override
    public int getType() {
        return 79;
    }

    @Override
    public int getPayloadSize() {
        int startOffset = 132;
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
        for (int i = 0; i < 3; ++i) {
            corners[i] = ByteConverter2.readPoint(source, index);
            index += 8;
        }
        destBounds = new Rectangle(
            ByteConverter2.readPoint(source, index),
            ByteConverter2.readDimension(source, index + 8));
        index += 16;
        transform = ByteConverter2.readTransform(source, index);
        index += 24;
        color = ByteConverter2.readColor(source, index);
        index += 4;
        lineWidth = ByteConverter2.readInt(source, index);
        index += 4;

        // Each group is start, count, start, count, passed to loadDib in that order, with the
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

        // All four ranges are checked before any loading, and a zero count passes for any offset.
        // With index 8 the record starts at 0, so a stored first start of 140 reaches source[140],
        // just past the 132-byte fixed block.
        checkRange(source, startOffset + firstBitmapStartOffset, firstBitmapByteCount);
        checkRange(source, startOffset + firstHeaderStartOffset, firstHeaderByteCount);
        checkRange(source, startOffset + secondBitmapStartOffset, secondBitmapByteCount);
        checkRange(source, startOffset + secondHeaderStartOffset, secondHeaderByteCount);

        // The first bitmap is loaded even when its counts are 0. The second is created only for a
        // nonzero count, so otherwise secondBitmap keeps its prior value, which is null on a new
        // record.
        firstBitmap = new BmpImage2();
        firstBitmap.loadDib(source, startOffset + firstBitmapStartOffset, firstBitmapByteCount,
            startOffset + firstHeaderStartOffset, firstHeaderByteCount);
        if (secondBitmapByteCount != 0) {
            secondBitmap = new BmpImage2();
            secondBitmap.loadDib(source, startOffset + secondBitmapStartOffset,
                secondBitmapByteCount, startOffset + secondHeaderStartOffset,
                secondHeaderByteCount);
        }

        // corners of the destination rectangle mapped through the transform
        transformedCorners = new Point2D[] {
            new Point2D.Float(destBounds.x, destBounds.y),
            new Point2D.Float(destBounds.x + destBounds.width, destBounds.y),
            new Point2D.Float(destBounds.x, destBounds.y + destBounds.height)};
        // The array is both source and target of the transform. For destBounds (10,20,100,50) and
        // an identity transform the points stay (10,20), (110,20) and (10,70).
        transform.transform(transformedCorners, 0, transformedCorners, 0, 3);
    }

    @Override
    public int writeRecord(byte[] destination, int index) {
        int startOffset = index - 8;

        ByteConverter2.writeRectangle(destination, index, bounds);
        index += 16;
        for (int i = 0; i < 3; ++i) {
            ByteConverter2.writePoint(destination, index, corners[i]);
            index += 8;
        }

        ByteConverter2.writePoint(destination, index, destBounds.getLocation());
        index += 8;
        ByteConverter2.writeDimension(destination, index, destBounds.getSize());
        index += 8;
        ByteConverter2.writeTransform(destination, index, transform);
        index += 24;
        ByteConverter2.writeColor(destination, index, color);
        index += 4;
        ByteConverter2.writeInt(destination, index, lineWidth);
        index += 4;

        int firstBitmapStartOffset = 0;
        int firstBitmapByteCount = 0;
        int firstHeaderStartOffset = 0;
        int firstHeaderByteCount = 0;
        // Offsets are relative to the record start, 8 bytes before index, so 132 + 8 lands just
        // past the fixed block; the first group's two ranges lie back to back.
        if (firstBitmap != null) {
            firstBitmapStartOffset = 132 + 8;
            firstBitmapByteCount = firstBitmap.getHeaderSize();
            firstHeaderStartOffset = firstBitmapStartOffset + firstBitmapByteCount;
            firstHeaderByteCount = firstBitmap.getTotalSize();
        }

        int secondBitmapStartOffset = 0;
        int secondBitmapByteCount = 0;
        int secondHeaderStartOffset = 0;
        int secondHeaderByteCount = 0;
        if (secondBitmap != null) {
            // e.g. a first bitmap of 500 bytes puts the second at 140 + 500 = 640.
            secondBitmapStartOffset = 132 + 8 + firstBitmapByteCount + firstHeaderByteCount;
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

        // The first bitmap is written without a null check, so a record built without reading
        // from bytes needs it set before writing; the second is absent when there is no mask.
        index = firstBitmap.copyTo(destination, index);
        return secondBitmap != null ? secondBitmap.copyTo(destination, index) : index;
    }

    @Override
    protected void draw(MetafileRenderer renderer, Metafile2 metafile, int state)
            throws DataFormatException2 {
        // firstBitmap and transformedCorners must be set, which write does; secondBitmap is not
        // drawn here.
        renderer.drawImageWarped(firstBitmap.getImage(), corners, transformedCorners);
    }

    /**
     * A negative count fails and a zero count passes; a positive count must fit from a
     * non-negative start, with the long sum keeping a huge start plus count from wrapping.
     */
    private static void checkRange(byte[] source, int offset, int count) throws IOException {
        if (count < 0 || (count > 0 && (offset < 0 || (long) offset + count > source.length)))
            throw new IOException("Bitmap data lies outside the record");
    }

    /**
     * Filled by write; the second stays null when the record carries a zero second count.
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
