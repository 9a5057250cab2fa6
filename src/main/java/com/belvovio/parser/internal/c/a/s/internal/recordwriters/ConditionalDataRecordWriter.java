/*
 * Writes a LineCapArray as its element count followed by the elements.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.LineCapArray;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;

public class ConditionalDataRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        LineCapArray point = (LineCapArray) record;
        writer.writeInt(point.getCount());
        // The count comes from getCount, not the array length. A count of zero or below writes
        // only the count and leaves the elements out.
        if (point.getCount() > 0) {
            RecordArrayWriter.write(point.getElements(), writer);
        }
    }
}
