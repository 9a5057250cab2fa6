/*
 * Serializes an ObjectHandle record: the header, then the handle as one unsigned 32-bit value.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.records.EmfRecord2;
import com.belvovio.parser.internal.shaded.library.imaging.internal.writers.RecordWriter;

public class SingleValueRecordWriter extends RecordWriter {
    @Override
    public boolean write(EmfRecord2 emfRecord, com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2 streamWriter) {
        writeHeader(emfRecord, streamWriter);
        // A negative handle keeps its bit pattern, so -2 is written as 4294967294.
        streamWriter.write(((com.belvovio.parser.internal.metafile.records3.ObjectHandle) emfRecord).getHandle() & 0xffffffffL);
        return true;
    }
}
