/*
 * Writes a bitmap-style record: the header, four unsigned 32-bit fields for left, top, source
 * offset and length, then the record's data bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.metafile.records3.BitmapRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;

public class RectRecordWriter2 extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        writeHeader(record, streamWriter);
        BitmapRecord rec = (BitmapRecord) record;
        streamWriter.writeUInt32(rec.getLeft() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getTop() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getSrcOffset() & 0xffffffffL);
        streamWriter.writeUInt32(rec.getLength() & 0xffffffffL);
        // Writes the whole array returned by getData, directly after the four fixed fields.
        streamWriter.writeBytes(rec.getData());
        return true;
    }
}
