/*
 * Writes a point record as two unsigned 32-bit values, X and then Y, with nothing before or after
 * them.
 */
package com.belvovio.parser.internal.c.a.s.internal.objectwriters;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PointRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordwriters.RecordWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class UnsignedPairWriter extends RecordWriterBase {
    public UnsignedPairWriter() {
    }

    @Override
    public void write(RecordBase source, SeekableStream stream) {
        PointRecord record = (PointRecord) source;
        StreamWriter2 output = new StreamWriter2(stream);
        // Each coordinate is masked to a non-negative long, so -2 is passed on as 4294967294.
        output.write(record.getX() & 0xFFFFFFFFL);
        output.write(record.getY() & 0xFFFFFFFFL);
    }
}
