/*
 * Passes a data record's raw data straight to the stream writer, with no header, count or length
 * prefix written around it in this step.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.DataRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class SimpleValueWriter extends RecordWriterBase {
    public SimpleValueWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        // The cast throws ClassCastException if a record of any other type is dispatched here.
        DataRecord dataRecord = (DataRecord) source;

        StreamWriter2 writer = new StreamWriter2(stream);
        writer.write(dataRecord.getData());
    }
}
