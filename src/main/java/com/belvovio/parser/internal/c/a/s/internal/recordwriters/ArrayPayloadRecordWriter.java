/*
 * Writes a brush-data record as its brush type int followed by the nested brush data, which
 * HeaderRecordWriter serialises. The record must be a BrushData2, or the cast throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.BrushData2;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ArrayPayloadRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        BrushData2 brushData = (BrushData2) record;
        writer.writeInt(brushData.getBrushType());
        new HeaderRecordWriter().write(brushData.getBrushData(), writer);
    }
}
