/*
 * Reads a ResourceRecord body into records[0]. It reads a bounds rectangle and a DataSize, then
 * items read by ObjectArrayReader.readRecords for that size, then a raw block of DataSize bytes.
 * Returns false without replacing records[0] when DataSize exceeds the record size.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class ByteArrayRecordReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        com.belvovio.parser.internal.metafile.records3.ResourceRecord record = new com.belvovio.parser.internal.metafile.records3.ResourceRecord(records[0]);
        record.setBounds((Rectangle2) new com.belvovio.parser.internal.wmf.records.ObjectFactory2().read(reader));
        record.setDataSize(reader.readUInt32());
        if ((record.getDataSize() & 0xffffffffL) > (record.getSize() & 0xffffffffL)) {
            return false;
        }
        record.setItems(com.belvovio.parser.internal.c.a.s.internal.metafile5.ObjectArrayReader.readRecords(record.getDataSize(), reader));
        byte[] data = new byte[(int) (record.getDataSize())];
        // The bytes are read after the items, so the block follows them in the stream. The record
        // gets a new array of exactly DataSize bytes.
        System.arraycopy((reader.readBytes((int) (record.getDataSize()))), 0, data, 0, (int) (record.getDataSize()));
        record.setData(data);
        records[0] = record;
        return true;
    }

}
