/*
 * Writes nothing: write neither casts the record nor touches the stream, so any record routed
 * here, even null, adds no bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class EmptyBoolWriter extends RecordWriterBase {
    public EmptyBoolWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
    }
}
