/*
 * Writes only the shared record header through RecordWriter.writeHeader, for record kinds with no
 * fields after it, and always reports success.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;

public class BaseRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        writeHeader(record, streamWriter);
        return true;
    }
}
