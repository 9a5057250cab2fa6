/*
 * Writes blend brush data as its position count, masked to the low 32 bits, then the positions as
 * floats and the colors as a record array.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.BlendBrushData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.PrimitiveArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;

public class RasterRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        BlendBrushData rect = (BlendBrushData) record;
        // The count comes from its getter and is not checked against either array written after
        // it.
        writer.write(rect.getPositionCount() & 4294967295L);
        PrimitiveArrayWriter.writeFloats(rect.getBlendPositions(), writer);
        RecordArrayWriter.write(rect.getBlendColors(), writer);
    }
}
