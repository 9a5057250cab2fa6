/*
 * Writes a record whose body is a single unsigned 32-bit reference value following the shared
 * header.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.EmfReferenceRecord;

public class ScalarRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        writeHeader(record, streamWriter);
        EmfReferenceRecord refRecord = (EmfReferenceRecord) record;
        // Masking writes the int as unsigned, so a reference of -2 becomes 4294967294.
        streamWriter.writeUInt32(refRecord.getReference() & 0xffffffffL);
        return true;
    }
}
