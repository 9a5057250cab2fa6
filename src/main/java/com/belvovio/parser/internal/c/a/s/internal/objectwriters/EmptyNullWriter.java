/*
 * Writes nothing: write leaves both arguments untouched and returns at once, so any record handed
 * to it contributes no bytes at all.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class EmptyNullWriter extends RecordWriterBase {
    public EmptyNullWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
    }
}
