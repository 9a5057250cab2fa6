/*
 * Writes a rectangle as four int16 values in X, Y, width, height order, 8 bytes in all.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.ShortRectangle;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class RectangleShortRecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        ShortRectangle rect = (ShortRectangle) record;
        output.writeInt16(rect.getX());
        output.writeInt16(rect.getY());
        output.writeInt16(rect.getWidth());
        output.writeInt16(rect.getHeight());
    }
}
