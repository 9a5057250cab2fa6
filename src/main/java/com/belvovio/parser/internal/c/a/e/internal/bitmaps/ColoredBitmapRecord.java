/*
 * Reads a bitmap record with a source rectangle, a destination rectangle, a raster operation, a
 * clip rectangle, a transform, a background color and the locations of a header block and a pixel
 * data block. load validates both blocks against the record limit and the array length, then
 * decodes them into a BmpImageCodec. renderRecord draws that image into destBounds with the stored
 * raster operation and clip rectangle, so it depends on load having run.
 */
package com.belvovio.parser.internal.c.a.e.internal.bitmaps;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import com.belvovio.parser.internal.bmp.BmpImageCodec;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class ColoredBitmapRecord extends Record {
    Rectangle sourceBounds;
    Rectangle destBounds;
    int rasterOp;
    Rectangle clipBounds;
    AffineTransform transform;
    Color backgroundColor;
    int usage;
    BmpImageCodec bitmap;

    @Override
    public void load(byte[] bytes, int offset, int limit) throws GraphicsException, IOException {
        // The block offsets headStart and dataStart count from this point, 8 bytes before offset.
        int nextRecord = offset - 8;
        sourceBounds = BinaryReader.readRectangleInt(bytes, offset);
        offset += 16;
        Point destOrigin = BinaryReader.readPointInt(bytes, offset);
        offset += 8;
        Dimension destSize = BinaryReader.readDimension(bytes, offset);
        offset += 8;
        destBounds = new Rectangle(destOrigin, destSize);
        rasterOp = BinaryReader.readInt(bytes, offset);
        offset += 4;
        // Only the clip origin is read here. Its size comes after the four block fields and is
        // joined with it when clipBounds is built below.
        Point clipOrigin = BinaryReader.readPointInt(bytes, offset);
        offset += 8;
        transform = BinaryReader.readAffineTransform(bytes, offset);
        offset += 24;
        backgroundColor = BinaryReader.readColor(bytes, offset);
        offset += 4;
        usage = BinaryReader.readInt(bytes, offset);
        offset += 4;
        int headStart = BinaryReader.readInt(bytes, offset);
        offset += 4;
        int headSize = BinaryReader.readInt(bytes, offset);
        offset += 4;
        int dataStart = BinaryReader.readInt(bytes, offset);
        offset += 4;
        int dataSize = BinaryReader.readInt(bytes, offset);
        offset += 4;
        clipBounds = new Rectangle(clipOrigin, BinaryReader.readDimension(bytes, offset));
        offset += 8;

        // Both ranges are validated before decoding, so convertDib only gets ranges that lie
        // inside both limit and bytes.
        checkRange(bytes, nextRecord, headStart, headSize, limit);
        checkRange(bytes, nextRecord, dataStart, dataSize, limit);

        int startHead = nextRecord + headStart;
        // endData holds the absolute start of the pixel block: the record start plus dataStart.
        int endData = nextRecord + dataStart;

        bitmap = new BmpImageCodec();
        bitmap.convertDib(bytes, startHead, headSize, endData, dataSize);
    }

    /**
     * This is the same test as in the other bitmap records. The long sums avoid int overflow, and
     * a negative start or size is rejected outright.
     */
    private static void checkRange(byte[] bytes, int recordStart, int start, int size, int limit) throws IOException {
        long from = (long) recordStart + start;
        long to = from + size;
        if (start < 0 || size < 0 || from < 0 || to > limit || to > bytes.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    @Override
    public int getRecordType() {
        return 0x004D;
    }

    @Override
    protected void renderRecord(EmfRecorder recorder, Metafile2 meta, int pushGraphicsState) throws GraphicsException {
        recorder.drawMaskedImage(rasterOp, bitmap.getImage(), destBounds, clipBounds);
    }
}
