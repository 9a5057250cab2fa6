/*
 * Writes dashed line data as a uint32 size followed by the float array of dash values.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.DashedLineData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.serialization2.PrimitiveArrayWriter;

public class DashedLineDataRecordWriter extends RecordWriter {

    public void write(RecordBase record, StreamWriter2 output) {
        DashedLineData obj = (DashedLineData) record;
        // The size field is written from the stored value, not computed from the array length.
        output.writeUInt32(obj.getDashedLineDataSize() & 0xFFFFFFFFL);
        PrimitiveArrayWriter.writeFloats(obj.getDashedLineData(), output);
    }
}
