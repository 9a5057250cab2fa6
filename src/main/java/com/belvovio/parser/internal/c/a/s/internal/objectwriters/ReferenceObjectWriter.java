/*
 * Serializes a header record in this order: the version through RecordArrayWriter.writeFlags, then
 * the flags as an unsigned 32-bit value, then the logical X and Y DPI as ints.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusHeader2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public final class ReferenceObjectWriter extends RecordWriterBase {
    public ReferenceObjectWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        EmfPlusHeader2 record = (EmfPlusHeader2) source;

        StreamWriter2 output = new StreamWriter2(stream);
        RecordArrayWriter.writeFlags(record.getVersion(), output);
        // The mask passes the flags' bit pattern as a non-negative long, so a value with the top
        // bit set, such as -1, becomes 4294967295.
        output.write(record.getFlags() & 0xFFFFFFFFL);
        output.writeInt(record.getLogicalDpiX());
        output.writeInt(record.getLogicalDpiY());
    }
}
