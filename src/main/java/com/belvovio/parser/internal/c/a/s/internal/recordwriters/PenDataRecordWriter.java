/*
 * Writes pen data as a fixed run of fields: three floats, a flag as int32, three uint32 fields,
 * two cap scale floats, then the brush and transform, each as a PointF2 record.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.PenData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class PenDataRecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        PenData obj = (PenData) record;
        output.writeFloat(obj.getWidth());
        output.writeFloat(obj.getMiterLimit());
        output.writeFloat(obj.getDashOffset());
        // The boolean is widened to a full int32, 1 for true and 0 for false.
        output.writeInt32(obj.getUseDashStyle() ? 1 : 0);
        output.writeUInt32(obj.getPenFlags() & 0xFFFFFFFFL);
        output.writeUInt32(obj.getDashStyle() & 0xFFFFFFFFL);
        output.writeUInt32(obj.getPenType() & 0xFFFFFFFFL);
        output.writeFloat(obj.getStartCapScale());
        output.writeFloat(obj.getEndCapScale());
        new PointF2RecordWriter().write(obj.getBrush(), output);
        new PointF2RecordWriter().write(obj.getTransform(), output);
    }
}
