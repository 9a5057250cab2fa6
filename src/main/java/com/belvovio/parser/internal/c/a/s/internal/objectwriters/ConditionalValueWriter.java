/*
 * Writes the single value held by a flagged record, choosing FlaggedRecordWriter or
 * DefaultRecordWriter by the record's flag, with nothing written around it.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.datawriters.DefaultRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.datawriters.FlaggedRecordWriter;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.FlaggedRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ConditionalValueWriter extends RecordWriterBase {
    public ConditionalValueWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        FlaggedRecord record = (FlaggedRecord) source;
        StreamWriter2 output = new StreamWriter2(stream);

        // Both branches pass the same value and stream writer on, so the flag only selects the
        // encoding; a fresh writer instance is created on every call.
        if (record.isFlagged()) {
            new FlaggedRecordWriter().write(record.getValue(), output);
        } else {
            new DefaultRecordWriter().write(record.getValue(), output);
        }
    }
}
