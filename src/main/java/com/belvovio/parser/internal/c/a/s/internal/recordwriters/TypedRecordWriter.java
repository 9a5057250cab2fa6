/*
 * Writes custom line cap data field by field. The order is flags, base cap and inset, start and
 * end stroke caps, join, miter limit and width scale, then the fill and stroke hot spots, and
 * finally the optional parts.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.CustomLineCapData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class TypedRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        CustomLineCapData lineCapData = (CustomLineCapData) record;
        writer.write(lineCapData.getFlags() & 4294967295L);
        writer.write(lineCapData.getBaseCap() & 4294967295L);
        writer.write(lineCapData.getBaseInset());
        writer.write(lineCapData.getStrokeStartCap() & 4294967295L);
        writer.write(lineCapData.getStrokeEndCap() & 4294967295L);
        writer.write(lineCapData.getStrokeJoin() & 4294967295L);
        writer.write(lineCapData.getStrokeMiterLimit());
        writer.write(lineCapData.getWidthScale());
        new PointRecordWriter().write(lineCapData.getFillHotSpot(), writer);
        new PointRecordWriter().write(lineCapData.getStrokeHotSpot(), writer);
        // FlagRecordWriter receives the same flags written at the start, so bits 1 and 2 of that
        // field decide which optional parts follow.
        new FlagRecordWriter(lineCapData.getFlags()).write(lineCapData.getOptionalData(), writer);
    }
}
