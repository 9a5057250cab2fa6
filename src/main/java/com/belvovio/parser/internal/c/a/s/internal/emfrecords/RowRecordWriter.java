/*
 * Writes an IndexedBlockRecord as the header, an index, a count, and then the raw data bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.IndexedBlockRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;

public class RowRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        writeHeader(emfRecord, writer);

        IndexedBlockRecord record = (IndexedBlockRecord) emfRecord;

        // Only the low 16 bits of the index are kept, yet it still takes a 32-bit field, so
        // 0x12345 is written as 0x2345. The count is written as given, not taken from the data
        // length.
        writer.writeUInt32((long) (record.getIndex() & 0xffff));
        writer.writeUInt32(record.getCount() & 0xffffffffL);
        writer.writeBytes(record.getData());

        return true;
    }
}
