/*
 * Writes a timed-element record as the shared header followed by its duration, as one unsigned
 * 32-bit value, and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.c.a.s.internal.emfmodel.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.TimedElement;
import com.belvovio.parser.internal.c.a.s.internal.emfstreams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.emfwriting.RecordWriter;

public class FontRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, StreamWriter2 writer) {
        writeHeader(emfRecord, writer);

        TimedElement timedElement = (TimedElement) emfRecord;
        // Masking writes a negative duration as its unsigned 32-bit pattern, so -1 becomes
        // 4294967295.
        writer.writeUInt32(timedElement.getDuration() & 0xFFFFFFFFL);

        return true;
    }
}
