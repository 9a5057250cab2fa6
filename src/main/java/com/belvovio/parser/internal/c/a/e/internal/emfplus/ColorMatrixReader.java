/*
 * Reads six consecutive floats, 24 bytes, into an AffineMatrix; Java's left-to-right argument
 * evaluation makes the stream order match the constructor's parameter order.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.vendor.ported.imaging.internal.binary.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.AffineMatrix;

public class ColorMatrixReader {
    public static AffineMatrix read(StreamReader2 reader) {
        return new AffineMatrix(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
    }

}
