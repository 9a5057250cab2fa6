/*
 * Reads an ExtTextOutRecord body into records[0] and always returns true. It reads a bounds
 * rectangle, a graphics mode and two scale fields, then an emrText structure read by
 * BitmapDataReader.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class ExtTextOutReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        // start of the record, before its 8-byte header
        long recordStart = (stream.getPosition() - 8);
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        com.belvovio.parser.internal.metafile.records3.ExtTextOutRecord record = new com.belvovio.parser.internal.metafile.records3.ExtTextOutRecord(records[0]);
        record.setBounds((Rectangle2) new com.belvovio.parser.internal.wmf.records.ObjectFactory2().read(reader));
        record.setGraphicsMode((reader.readUInt32()) & 0xffffffffL);
        // ExScale is the unsigned 32-bit value converted to float, not its bits reinterpreted, so
        // a raw 3 becomes 3.0f.
        record.setExScale((float) ((reader.readUInt32()) & 0xffffffffL));
        record.setEyScaleBits((reader.readUInt32()) & 0xffffffffL);
        // BitmapDataReader gets the record start computed before the header and the flag true, as
        // in ArrayRecordReader; ImageStateReader passes false.
        record.setEmrText((com.belvovio.parser.internal.c.a.s.internal.emf.Pen2) new com.belvovio.parser.internal.imagereaders.BitmapDataReader(recordStart, true).read(reader));
        records[0] = record;
        return true;
    }

}
