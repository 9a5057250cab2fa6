/*
 * Writes a uint32 value followed by the record's data, which DispatchRecordWriter writes.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.ObjectData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ObjectDataRecordWriter extends RecordWriter {

    public void write(RecordBase record, StreamWriter2 output) {
        ObjectData obj = (ObjectData) record;
        output.writeUInt32(obj.getValue() & 0xFFFFFFFFL);
        // The data must follow the value directly, with nothing between them.
        new DispatchRecordWriter().write(obj.getData(), output);
    }
}
