/*
 * Writes a solid brush as just its color, through ArgbColorDataRecordWriter, so the record is four
 * bytes in blue, green, red, alpha order.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.SolidBrush2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class SolidBrushRecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        SolidBrush2 obj = (SolidBrush2) record;
        new ArgbColorDataRecordWriter().write(obj.getSolidColor(), output);
    }
}
