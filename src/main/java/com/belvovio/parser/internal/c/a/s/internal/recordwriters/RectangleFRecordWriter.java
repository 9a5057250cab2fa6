/*
 * Writes a rectangle as four floats, in X, Y, width, height order.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.RectangleF2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class RectangleFRecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        RectangleF2 rect = (RectangleF2) record;
        output.writeFloat(rect.getX());
        output.writeFloat(rect.getY());
        output.writeFloat(rect.getWidth());
        output.writeFloat(rect.getHeight());
    }
}
