/*
 * Writes nothing: write ignores both the record and the stream and returns at once, so records
 * routed here add no bytes to the output.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class EmptyArrayWriter extends RecordWriterBase {
    public EmptyArrayWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
    }
}
