/*
 * Writes nothing: write ignores its record and stream and returns, so records routed here produce
 * no output and cannot fail on type.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class EmptyValueWriter extends RecordWriterBase {
    public EmptyValueWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
    }
}
