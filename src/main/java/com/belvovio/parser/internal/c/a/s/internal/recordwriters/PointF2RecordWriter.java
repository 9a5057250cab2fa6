/*
 * Writes a point as two floats, X then Y.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.PointF2;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class PointF2RecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        PointF2 pointF2 = (PointF2) record;
        output.writeFloat(pointF2.getX());
        output.writeFloat(pointF2.getY());
    }
}
