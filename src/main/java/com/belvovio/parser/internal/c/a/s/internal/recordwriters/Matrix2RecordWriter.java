/*
 * Writes a 2D transform matrix as six floats.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class Matrix2RecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        Matrix2 matrix = (Matrix2) record;
        // The order is M11, M12, M21, M22, with the M13 and M23 terms last rather than row by row.
        output.writeFloat(matrix.getM11());
        output.writeFloat(matrix.getM12());
        output.writeFloat(matrix.getM21());
        output.writeFloat(matrix.getM22());
        output.writeFloat(matrix.getM13());
        output.writeFloat(matrix.getM23());
    }
}
