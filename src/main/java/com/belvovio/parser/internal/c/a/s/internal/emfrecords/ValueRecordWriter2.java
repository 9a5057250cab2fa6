/*
 * Writes a record holding only the shared header and the ICM mode as one unsigned 32-bit value.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.recordbase.RecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.IcmModeRecord;

public class ValueRecordWriter2 extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 record, StreamWriter2 streamWriter) {
        writeHeader(record, streamWriter);
        IcmModeRecord icmRecord = (IcmModeRecord) record;
        // Masking keeps the bit pattern, so a mode of -1 is written as 4294967295.
        streamWriter.writeUInt32(icmRecord.getIcmMode() & 0xffffffffL);
        return true;
    }
}
