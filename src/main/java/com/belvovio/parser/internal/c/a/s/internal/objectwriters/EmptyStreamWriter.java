/*
 * Writes nothing: write performs no cast and no stream access, so a record dispatched here leaves
 * the stream position exactly where it was.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class EmptyStreamWriter extends RecordWriterBase {
    public EmptyStreamWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
    }
}
