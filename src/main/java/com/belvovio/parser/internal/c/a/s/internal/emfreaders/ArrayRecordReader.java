/*
 * Reads a GradientBrushRecord body from the stream into records[0]. It reads a rectangle through
 * ObjectFactory2, then a count, start and end scales and a Flags value. Flags entries follow, each
 * read by a BitmapDataReader given the record start and true. Returns false, leaving records[0]
 * untouched, when Flags exceeds the record size.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.emf.Pen2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class ArrayRecordReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        // start of the record, before its 8-byte header
        long recordStart = (stream.getPosition() - 8);
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        com.belvovio.parser.internal.metafile.records3.GradientBrushRecord record = new com.belvovio.parser.internal.metafile.records3.GradientBrushRecord(records[0]);
        record.setBrush((Rectangle2) new com.belvovio.parser.internal.wmf.records.ObjectFactory2().read(reader));
        record.setCount((reader.readUInt32()) & 0xffffffffL);
        record.setStartScale(reader.readFloat());
        record.setEndScale(reader.readFloat());
        record.setFlags(reader.readUInt32());
        // The unsigned comparison bounds the entry count by the record size before it sizes the
        // array. For a size of 100, a Flags value of 120 rejects the record.
        if ((record.getFlags() & 0xffffffffL) > (record.getSize() & 0xffffffffL)) {
            return false;
        }
        Pen2[] stops = new Pen2[(int) (record.getFlags())];
        for (int index = 0; index < stops.length; index++) {
            stops[index] = (com.belvovio.parser.internal.c.a.s.internal.emf.Pen2) new com.belvovio.parser.internal.imagereaders.BitmapDataReader(recordStart, true).read(reader);
        }
        record.setStops(stops);
        records[0] = record;
        return true;
    }

}
