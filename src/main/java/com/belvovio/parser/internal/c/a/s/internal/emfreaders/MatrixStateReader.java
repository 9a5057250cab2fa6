/*
 * Reads a MatrixState body into records[0] and always returns true. It reads six unsigned 32-bit
 * fields, then a matrix read by DibImageReader. DibImageReader gets the record start, the record
 * size, Right, Bottom, Width and Height.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class MatrixStateReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        // start of the record, before its 8-byte header
        long recordStart = (stream.getPosition() - 8);
        com.belvovio.parser.internal.metafile.records3.MatrixState record = new com.belvovio.parser.internal.metafile.records3.MatrixState(records[0]);
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        record.setLeft(reader.readUInt32());
        record.setTop((reader.readUInt32()) & 0xffffffffL);
        record.setRight(reader.readUInt32());
        record.setBottom(reader.readUInt32());
        record.setWidth(reader.readUInt32());
        record.setHeight(reader.readUInt32());
        // Only the low 16 bits of Top reach DibImageReader as its last argument, so a Top of
        // 0x10002 passes 2.
        record.setMatrix((new com.belvovio.parser.internal.wmf.records.DibImageReader(recordStart, record.getSize(), record.getRight(), record.getBottom(), record.getWidth(), record.getHeight(), (int) (record.getTop() & 0xffffL))).read(reader));
        records[0] = record;
        return true;
    }

}
