/*
 * Serializes a path-style record. It writes the common header from RecordWriter, then a 32-bit
 * offset, then each PointL entry in array order, and finally the raw trailing bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.emf.PointL;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.PointLRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PathRecord;

public class ArrayRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        writeHeader(record, streamWriter);
        PathRecord rec = (PathRecord) record;
        // The mask turns the int offset into its unsigned 32-bit value, so a negative int such as
        // -1 is written as 4294967295 instead of being sign-extended.
        streamWriter.writeUInt32(rec.getOffset() & 0xffffffffL);
        if (rec.getEntries().length > 0) {
            for (PointL p : rec.getEntries()) {
                new PointLRecordWriter().write(streamWriter, p);
            }
        }
        streamWriter.writeBytes(rec.getData());
        return true;
    }
}
