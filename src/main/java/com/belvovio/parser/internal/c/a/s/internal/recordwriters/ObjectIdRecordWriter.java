/*
 * Writes compound line data as its size int followed by the float values.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.CompoundLineData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.PrimitiveArrayWriter;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ObjectIdRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        CompoundLineData compoundData = (CompoundLineData) record;
        // The size comes from its getter and is not checked against the length of the float array
        // written after it.
        writer.writeInt(compoundData.getCompoundLineDataSize());
        PrimitiveArrayWriter.writeFloats(compoundData.getCompoundLineData(), writer);
    }
}
