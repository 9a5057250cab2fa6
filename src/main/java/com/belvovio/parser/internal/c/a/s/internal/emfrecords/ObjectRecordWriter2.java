/*
 * Writes a record made of the shared header followed by one content value in PointL format,
 * written through PointLRecordWriter, and always reports success.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.objectwriters.PointLRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.metafile.records3.ContentRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;

public class ObjectRecordWriter2 extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        writeHeader(record, streamWriter);
        ContentRecord rec = (ContentRecord) record;
        // ArrayRecordWriter uses PointLRecordWriter for each of its path entries too, so both
        // records share one point layout.
        new PointLRecordWriter().write(streamWriter, rec.getContent());
        return true;
    }
}
