/*
 * Reads six consecutive floats into a Matrix2 as M11, M12, M21, M22, Dx, Dy. The order of the
 * reads is the field order in the stream, so reordering the lines changes the result.
 */
package com.belvovio.parser.internal.imagereaders;

import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

public class PaletteEntryReader extends Cell2 {
    public FontRecordBase read(StreamReader2 dataStream) {
        Matrix2 matrix = new Matrix2();
        matrix.setM11(dataStream.readFloat());
        matrix.setM12(dataStream.readFloat());
        matrix.setM21(dataStream.readFloat());
        matrix.setM22(dataStream.readFloat());
        matrix.setDx(dataStream.readFloat());
        matrix.setDy(dataStream.readFloat());

        return matrix;
    }
}
