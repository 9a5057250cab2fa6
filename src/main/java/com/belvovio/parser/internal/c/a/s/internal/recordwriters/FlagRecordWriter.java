/*
 * Writes the optional parts of custom line cap data, chosen by flags fixed at construction. Bit 1
 * writes the first part through FirstRecordWriter, then bit 2 writes the second through
 * ArrayPayloadRecordWriter, so flags 3 write both in that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.CompoundData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class FlagRecordWriter extends GeometryRect {
    private final long flags;

    public FlagRecordWriter(long flags) {
        this.flags = flags;
    }

    public void write(RecordBase data, StreamWriter2 writer) {
        CompoundData flag = (CompoundData) data;
        if ((this.flags & 1) > 0) {
            new FirstRecordWriter().write(flag.getFirst(), writer);
        }
        if ((this.flags & 2) > 0) {
            new ArrayPayloadRecordWriter().write(flag.getSecond(), writer);
        }
    }
}
