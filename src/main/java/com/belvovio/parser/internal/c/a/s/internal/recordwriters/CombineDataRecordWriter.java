/*
 * Writes a combine record as its left operand and then its right operand, each through a new
 * ParameterRecordWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.CombineData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class CombineDataRecordWriter extends RecordWriter {
    private final int value;

    public CombineDataRecordWriter(int value) {
        this.value = value;
    }

    public void write(RecordBase record, StreamWriter2 output) {
        CombineData obj = (CombineData) record;
        // Order matters here, because the two parts are written back to back with nothing between
        // them.
        new ParameterRecordWriter().write(obj.getLeft(), output);
        new ParameterRecordWriter().write(obj.getRight(), output);
    }
}
