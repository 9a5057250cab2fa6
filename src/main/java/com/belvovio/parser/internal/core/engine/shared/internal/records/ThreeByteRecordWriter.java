/*
 * Writes an IntMatrix record. M0 and M1 go through writeInt. M2 to M5 are each masked to their low
 * 16 bits before writing, so -2 is written as 65534.
 */
package com.belvovio.parser.internal.core.engine.shared.internal.records;

import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.IntMatrix;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.StreamWriter2;

/**
 * The internal ThreeByteRecordWriter class
 */
public class ThreeByteRecordWriter extends RecordWriter {
    
    @Override
    public void write(StreamWriter2 output, FontRecordBase record) {
        IntMatrix matrix = (IntMatrix) record;
        output.writeInt(matrix.getM0());
        output.writeInt(matrix.getM1());
        output.write(matrix.getM2() & 0xffff);
        output.write(matrix.getM3() & 0xffff);
        output.write(matrix.getM4() & 0xffff);
        output.write(matrix.getM5() & 0xffff);
    }
}
