/*
 * Writes focus scales as the count, masked to the low 32 bits, followed by the X and Y scale
 * values in that order. The count is written as given and is not derived from the two values.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.FocusScales;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class TripleValueRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        FocusScales flag = (FocusScales) record;
        writer.write(flag.getFocusScaleCount() & 4294967295L);
        writer.write(flag.getFocusScaleX());
        writer.write(flag.getFocusScaleY());
    }
}
