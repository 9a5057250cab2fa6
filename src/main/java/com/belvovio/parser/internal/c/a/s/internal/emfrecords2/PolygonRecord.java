/*
 * Parses an id, bitmap offsets and sizes, two ints named fill and line, a brush description and a
 * counted list of ints, then may decode a bitmap. Play hands all of these to a Pen2 constructor
 * and stores the result under id. The cursor walks the fixed 28-byte block, the variable-length
 * description and the list in order, while the bitmap is found by offsets from the record start.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords2;

import com.belvovio.parser.internal.c.a.s.internal.brush.BmpImage2;
import com.belvovio.parser.internal.c.a.s.internal.brush.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.TableRecord;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.BrushDescriptor;

import java.io.IOException;

/**
 * Reads a pen with an optional bitmap and a list of values, and registers it as an object of the recorder.
 */
public final class PolygonRecord extends TableRecord {
    int id;
    int fill;
    int line;

    BrushDescriptor header;
    int[] points;

    BmpImage2 outline;

    @Override
    public void parse(byte[] data, int start, int size) throws ParseException2, IOException {
        // Bitmap offsets are relative to the start of the record, 8 bytes before the content.
        int recordStart = start - 8;
        id = ByteReader.readInt(data, start);
        start += 4;

        int offBits = ByteReader.readInt(data, start);
        start += 4;

        int cbBits = ByteReader.readInt(data, start);
        start += 4;

        int offBmi = ByteReader.readInt(data, start);
        start += 4;

        int cbBmi = ByteReader.readInt(data, start);
        start += 4;

        fill = ByteReader.readInt(data, start);
        start += 4;

        line = ByteReader.readInt(data, start);
        start += 4;

        header = new BrushDescriptor();
        // readV2 returns the description's byte length, so the count is read right after it.
        start += header.readV2(data, start);

        int count = ByteReader.readInt(data, start);
        start += 4;

        // This rejects a negative count or one that needs more 4-byte values than remain in the
        // array: with data.length 103 and start 80, (103 - 80) / 4 = 5, so a count of 6 throws
        // before any allocation.
        if (count < 0 || count > (data.length - start) / 4) {
            throw new IOException("Invalid point count: " + count);
        }

        points = new int[count];
        for (int i = 0; i < count; i++) {
            points[i] = ByteReader.readInt(data, start);
            start += 4;
        }

        // With offBits zero or negative no bitmap is read, and outline keeps its current value
        // (null on a new record) when it is passed to Pen2.
        if (offBits > 0) {
            outline = new BmpImage2();
            outline.readDib(data, recordStart + offBits, cbBits, recordStart + offBmi, cbBmi);
        }
    }

    @Override
    public int getType() {
        return 95;
    }

    @Override
    protected void play(MetafileRecorder recorder, Metafile2 metafile, int parseFlags) throws ParseException2 {
        Pen2 customBrush = new Pen2(fill, line, header, points, outline);
        recorder.putObject(id, customBrush);
    }
}
