/*
 * Writes gradient brush data in a fixed order: flags, wrap mode, bounding rectangle, start and end
 * colors, and two reserved ints, followed by the optional parts.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.GradientBrushData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ComplexRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        GradientBrushData data = (GradientBrushData) record;
        writer.write(data.getBrushDataFlags() & 4294967295L);
        writer.write(data.getWrapMode() & 4294967295L);
        new ElementBase().write(data.getRectF(), writer);
        new ColorRecordWriter().write(data.getStartColor(), writer);
        new ColorRecordWriter().write(data.getEndColor(), writer);
        writer.writeInt(data.getReserved1());
        writer.writeInt(data.getReserved2());
        // The flags written first are handed to ExtentFlagRecordWriter, which uses them to choose
        // the optional parts. This keeps the flag field and the optional data that follows
        // consistent.
        new ExtentFlagRecordWriter(data.getBrushDataFlags()).write(data.getOptionalData(), writer);
    }
}
