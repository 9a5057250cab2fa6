/*
 * Reads a stretched-bitmap record: a source rectangle, a destination origin, an extent rectangle,
 * two header and data block locations, a raster operation and a usage value, then the destination
 * size. load checks that both blocks lie inside the record and the array, then decodes them into a
 * BmpImageCodec. renderRecord passes usage, the decoded image, destBounds and extent to
 * drawMaskedImage.
 */
package com.belvovio.parser.internal.c.a.e.internal.bitmaps;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.Record;
import com.belvovio.parser.internal.bmp.BmpImageCodec;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.metafile.Metafile2;

public final class StretchBitmapRecord extends Record {
    Rectangle sourceBounds;
    Rectangle destBounds;
    Rectangle extent;
    int rasterOp;
    int usage;
    BmpImageCodec bitmap;

    @Override
    public void load(byte[] bytes, int offset, int limit) throws GraphicsException, IOException {
        int nextRecord = offset - 8;
        sourceBounds = BinaryReader.readRectangleInt(bytes, offset);
        offset += 16;
        Point destOrigin = BinaryReader.readPointInt(bytes, offset);
        offset += 8;

        // The extent's point and its size, 8 bytes later, are read in one step, so offset advances
        // by 16 afterwards.
        extent = new Rectangle(BinaryReader.readPointInt(bytes, offset), BinaryReader.readDimension(bytes, offset + 8));
        offset += 16;
        int headStart = BinaryReader.readInt(bytes, offset);
        offset += 4;
        int headSize = BinaryReader.readInt(bytes, offset);
        offset += 4;
        int dataStart = BinaryReader.readInt(bytes, offset);
        offset += 4;
        int dataSize = BinaryReader.readInt(bytes, offset);
        offset += 4;
        rasterOp = BinaryReader.readInt(bytes, offset);
        offset += 4;
        usage = BinaryReader.readInt(bytes, offset);
        offset += 4;
        // The destination size comes after all the int fields, so destBounds can only be built
        // now, from the origin kept since the start.
        destBounds = new Rectangle(destOrigin, BinaryReader.readDimension(bytes, offset));
        offset += 8;

        // A failing range throws IOException before any codec is created for this record.
        checkRange(bytes, nextRecord, headStart, headSize, limit);
        checkRange(bytes, nextRecord, dataStart, dataSize, limit);

        int startHead = nextRecord + headStart;
        int endData = nextRecord + dataStart;

        bitmap = new BmpImageCodec();
        bitmap.convertDib(bytes, startHead, headSize, endData, dataSize);
    }

    /**
     * Example: with recordStart 0, start 2147483600 and size 100, int arithmetic would wrap the
     * end to a negative value. As a long it is 2147483700, above any limit, so it throws.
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
        return 0x0051;
    }

    @Override
    protected void renderRecord(EmfRecorder recorder, Metafile2 meta, int pushGraphicsState) throws GraphicsException {
        recorder.drawMaskedImage(usage, bitmap.getImage(), destBounds, extent);
    }
}
