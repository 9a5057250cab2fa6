/*
 * Writes a color record as four single bytes, one per channel, after casting the given record to
 * ArgbColorData.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.ArgbColorData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ArgbColorDataRecordWriter extends RecordWriter {

    public void write(RecordBase record, StreamWriter2 output) {
        ArgbColorData colorData = (ArgbColorData) record;
        // Channels go out in blue, green, red, alpha order, so a reader must take them back in
        // that same order.
        output.writeByte(colorData.getBlue());
        output.writeByte(colorData.getGreen());
        output.writeByte(colorData.getRed());
        output.writeByte(colorData.getAlpha());
    }
}
