/*
 * Writes the six Matrix2 fields in the order M11, M12, M21, M22, Dx, Dy. How wide each field is
 * depends on the write overload chosen for its getter's type.
 */
package com.belvovio.parser.internal.core.engine.shared.internal.records;

import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.StreamWriter2;

/**
 * The internal SixFieldRecordWriter class
 */
public class SixFieldRecordWriter extends RecordWriter {
    
    @Override
    public void write(StreamWriter2 output, FontRecordBase record) {
        Matrix2 matrix = (Matrix2) record;
        output.write(matrix.getM11());
        output.write(matrix.getM12());
        output.write(matrix.getM21());
        output.write(matrix.getM22());
        output.write(matrix.getDx());
        output.write(matrix.getDy());
    }
}
