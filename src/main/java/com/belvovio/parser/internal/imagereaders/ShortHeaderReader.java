/*
 * Reads an IntMatrix as two signed 32-bit values, M0 and M1, followed by four unsigned 16-bit
 * values, M2 through M5, in exactly that order.
 */
package com.belvovio.parser.internal.imagereaders;

import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.IntMatrix;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

public class ShortHeaderReader extends Cell2 {
    public FontRecordBase read(StreamReader2 dataStream) {
        IntMatrix matrix = new IntMatrix();
        matrix.setM0(dataStream.readInt32());
        matrix.setM1(dataStream.readInt32());
        matrix.setM2(dataStream.readUInt16());
        matrix.setM3(dataStream.readUInt16());
        matrix.setM4(dataStream.readUInt16());
        matrix.setM5(dataStream.readUInt16());

        return matrix;
    }
}
