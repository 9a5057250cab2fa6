/*
 * Writes a custom line cap as its header array and type int, then dispatches the cap data by that
 * type: 0 goes to TypedRecordWriter and 1 goes to CustomDataRecordWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.CustomLineCap;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;

public class DispatchRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        CustomLineCap data = (CustomLineCap) record;
        RecordArrayWriter.write(data.getHeader(), writer);
        writer.writeInt(data.getType());
        switch (data.getType()) {
            case 0:
                new TypedRecordWriter().write(data.getCustomLineCapData(), writer);
                return;
            case 1:
                new CustomDataRecordWriter().write(data.getCustomLineCapData(), writer);
                return;
            // Any other type writes nothing after the type int, so the record ends right there
            // without raising an error.
            default:
                return;
        }
    }
}
