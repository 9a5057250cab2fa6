/*
 * Parses one bitmap record and draws it. load reads fixed fields that follow an 8-byte header,
 * then checks that the bitmap header block and the pixel bits block both lie inside the record
 * limit and the array. It hands both blocks to a BmpImageCodec. renderRecord later draws that
 * codec's image at location, sized by extent, so load must run first.
 */
package com.belvovio.parser.internal.c.a.e.internal.bitmaps;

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

public final class BitmapRecord2 extends Record {
    Rectangle bounds;
    Point location;
    Rectangle extent;
    AffineTransform transform;
    int colorMode;
    int paletteUsage;
    int operation;
    BmpImageCodec bitmap;

    @Override
    public void load(byte[] bytes, int offset, int limit) throws GraphicsException, IOException {
        // The bmi and bits offsets read below count from this point, 8 bytes before offset, which
        // checkRange receives as the record start.
        int nextRecord = offset - 8;
        bounds = BinaryReader.readRectangleInt(bytes, offset);
        offset += 16;
        location = BinaryReader.readPointInt(bytes, offset);
        offset += 8;
        Point origin = BinaryReader.readPointInt(bytes, offset);
        offset += 8;
        Dimension dim = BinaryReader.readDimension(bytes, offset);
        offset += 8;
        extent = new Rectangle(origin, dim);
        transform = BinaryReader.readAffineTransform(bytes, offset);
        offset += 24;
        // Seven 4-byte ints follow the 64 bytes read so far, so the fixed part ends 92 bytes past
        // offset.
        int bmi = BinaryReader.readInt(bytes, offset);
        offset += 4;
        int bmiSize = BinaryReader.readInt(bytes, offset);
        offset += 4;
        int bits = BinaryReader.readInt(bytes, offset);
        offset += 4;
        int bitsSize = BinaryReader.readInt(bytes, offset);
        offset += 4;
        colorMode = BinaryReader.readInt(bytes, offset);
        offset += 4;
        paletteUsage = BinaryReader.readInt(bytes, offset);
        offset += 4;
        operation = BinaryReader.readInt(bytes, offset);
        offset += 4;

        // Both blocks are checked before any decoding, so a bad offset or size throws IOException
        // instead of letting convertDib read outside the record.
        checkRange(bytes, nextRecord, bmi, bmiSize, limit);
        checkRange(bytes, nextRecord, bits, bitsSize, limit);

        bitmap = new BmpImageCodec();

        int pos = nextRecord + bmi;
        bitmap.convertDib(bytes, pos, bmiSize, nextRecord + bits, bitsSize);
    }

    /**
     * The sums are done in long so that a huge start or size cannot wrap to a negative int and
     * slip past the bounds test. For example, recordStart 40, start 80 and size 100 give the range
     * 120 to 220, which throws when limit is 200.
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
        return 0x0050;
    }

    @Override
    protected void renderRecord(EmfRecorder recorder, Metafile2 meta, int pushGraphicsState) throws GraphicsException {
        // 13369376 is the SRCCOPY raster operation
        recorder.drawMaskedImage(13369376, bitmap.getImage(), new Rectangle(location, extent.getSize()), null);
    }
}
