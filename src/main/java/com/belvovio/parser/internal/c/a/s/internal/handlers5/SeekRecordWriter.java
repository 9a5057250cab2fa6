package com.belvovio.parser.internal.c.a.s.internal.handlers5;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization.RecordWriterBase;

/**
 * Skips over a record's body by seeking, without writing any bytes.
 */
public class SeekRecordWriter extends RecordWriterBase {

    /**
     * Move the stream past the record instead of writing it.
     *
     * @param rec
     *            Record to skip.
     * @param stream
     *            Stream to move.
     */
    @Override
    public boolean write(StructureBase rec, SeekableStream stream) {
        // twice the size less 6, relative to the current position
        stream.seek(((rec.getDataSize() & 0xFFFFFFFFL) * 2L & 0xFFFFFFFFL) - 6L & 0xFFFFFFFFL, 1);

        return true;
    }
}
