/*
 * Reads six floats into a Matrix2 in stream order M11, M12, M21, M22, M13, M23, so the M13 and M23
 * values come last. Changing the order of the setter calls would shift every element.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class MetadataReader extends RecordReader {
    public RecordBase read(StreamReader2 reader) {
        Matrix2 output = new Matrix2();
        output.setM11(reader.readFloat());
        output.setM12(reader.readFloat());
        output.setM21(reader.readFloat());
        output.setM22(reader.readFloat());
        output.setM13(reader.readFloat());
        output.setM23(reader.readFloat());

        return output;
    }
}
