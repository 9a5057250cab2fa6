/*
 * Reads six unsigned 32-bit fields into a BoundsRecord. Fields three to six, the record start, the
 * record size and the low 16 bits of the second field are then passed to DibImageReader. Its
 * result is stored as the record's style, the record replaces record[0] and true is returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.BoundsRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.wmf.records.DibImageReader;

public class EmfGdiRecordReader {
    public static boolean read(EmfRecord2 [] record, SeekableStream stream) {
        long offsetStart = stream.getPosition() - 8;
        BoundsRecord emfBitmap = new BoundsRecord(record[0]);
        StreamReader2 reader = new StreamReader2(stream);

        emfBitmap.setX(reader.readUInt32());
        // Masked to unsigned here, then cut to its low 16 bits when passed to DibImageReader.
        emfBitmap.setY(reader.readUInt32() & 0xFFFFFFFFL);
        emfBitmap.setWidth(reader.readUInt32());
        emfBitmap.setHeight(reader.readUInt32());
        emfBitmap.setPadding(reader.readUInt32());
        emfBitmap.setMargin(reader.readUInt32());

        // The four fields occupy the argument positions that carry the header and bits offsets and
        // sizes in the other readers.
        DibImageReader biReader = new DibImageReader(offsetStart, emfBitmap.getSize(), emfBitmap.getWidth(), emfBitmap.getHeight(), emfBitmap.getPadding(), emfBitmap.getMargin(), (int)(emfBitmap.getY() & 0xFFFF));
        emfBitmap.setStyle(biReader.read(reader));

        record[0] = emfBitmap;
        return true;
    }
}
