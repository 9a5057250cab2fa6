/*
 * Writes a blend pattern as a uint32 count, then the positions array, then the blend factors
 * array, both as floats.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.BlendPattern;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.PrimitiveArrayWriter;

public class BlendPatternRecordWriter extends RecordWriter {

    public void write(RecordBase record, StreamWriter2 output) {
        BlendPattern obj = (BlendPattern) record;
        // Masking with 0xFFFFFFFFL keeps the int's bit pattern, so a negative count is written as
        // its unsigned 32-bit value.
        output.writeUInt32(obj.getCount() & 0xFFFFFFFFL);
        PrimitiveArrayWriter.writeFloats(obj.getPositions(), output);
        PrimitiveArrayWriter.writeFloats(obj.getBlendFactors(), output);
    }
}
