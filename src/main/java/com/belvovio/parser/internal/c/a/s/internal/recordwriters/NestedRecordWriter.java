/*
 * Writes a custom end cap as a declared size followed by the cap body from DispatchRecordWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.graphics3.CustomEndCapObject;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class NestedRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        CustomEndCapObject data = (CustomEndCapObject) record;
        writer.writeInt(data.getCustomEndCapSize());
        // The position is taken after the size int, so only the cap body is measured. With a
        // declared size of 40, a body of 36 or 44 bytes throws, and those bytes are already in the
        // stream when it does.
        long offset = writer.getStream().getPosition();
        new DispatchRecordWriter().write(data.getCustomEndCap(), writer);
        int actualSize = (int) (writer.getStream().getPosition() - offset);
        if (data.getCustomEndCapSize() != actualSize) {
            throw new WriterException("Writeed more bytes than the object size.");
        }
    }
}
