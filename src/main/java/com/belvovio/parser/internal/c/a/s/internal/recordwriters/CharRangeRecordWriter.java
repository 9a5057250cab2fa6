/*
 * Writes a character range as two int32 values, first the start and then the length.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.CharRange;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class CharRangeRecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        CharRange obj = (CharRange) record;
        output.writeInt32(obj.getFirst());
        output.writeInt32(obj.getLength());
    }
}
