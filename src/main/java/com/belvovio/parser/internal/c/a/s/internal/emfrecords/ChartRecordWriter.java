/*
 * Writes a pen-object record: the shared header, the pen handle as an unsigned 32-bit value, then
 * the pen itself through SstStringWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.LogPenObject;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.core.engine.shared.internal.records.SstStringWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;

public class ChartRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        writeHeader(emfRecord, writer);
        LogPenObject logPenObject = (LogPenObject) emfRecord;
        // Masking keeps the low 32 bits, so a handle of -1 is written as 4294967295 instead of
        // being sign-extended.
        writer.writeUInt32(logPenObject.getPenHandle() & 0xffffffffL);
        new SstStringWriter().write(writer, logPenObject.getLogPen());
        return true;
    }
}
