/*
 * Reads an ExtPenRecord body into records[0] and always returns true. It reads a pen handle and
 * four unsigned 32-bit extent fields, then an elp structure through LongIndexRecordReader. A
 * bitmap buffer from DibImageReader comes last.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class WideRecordReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        // start of the record, before its 8-byte header
        long recordStart = (stream.getPosition() - 8);
        com.belvovio.parser.internal.metafile.records3.ExtPenRecord record = new com.belvovio.parser.internal.metafile.records3.ExtPenRecord(records[0]);
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        record.setPenHandle(reader.readUInt32());
        record.setExtentA(reader.readUInt32());
        record.setExtentB(reader.readUInt32());
        record.setExtentC(reader.readUInt32());
        record.setExtentD(reader.readUInt32());
        record.setElp((com.belvovio.parser.internal.c.a.s.internal.emf.PenObject2) new com.belvovio.parser.internal.imagereaders.LongIndexRecordReader().read(reader));
        // DibImageReader gets the record start, the record size and ExtentA to ExtentD in order.
        // Its last argument is 0, where the other callers pass a low 16-bit field value.
        record.setBitmapBuffer((new com.belvovio.parser.internal.wmf.records.DibImageReader(recordStart, record.getSize(), record.getExtentA(), record.getExtentB(), record.getExtentC(), record.getExtentD(), 0)).read(reader));
        records[0] = record;
        return true;
    }

}
