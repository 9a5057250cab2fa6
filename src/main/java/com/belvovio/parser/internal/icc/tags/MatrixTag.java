/*
 * Reads a tag holding three signed fixed-point values into an XyzValue after checking the
 * signature.
 */
package com.belvovio.parser.internal.icc.tags;

import com.belvovio.parser.internal.c.a.s.internal.errors.InvalidTagDataException;
import com.belvovio.parser.internal.c.a.s.internal.icc.IccReader;
import com.belvovio.parser.internal.c.a.s.internal.icc.XyzValue;

public class MatrixTag extends CurveSetTag {

    private XyzValue matrix = new XyzValue();

    @Override
    public void read(IccReader reader) {
        signature = (int) reader.readUInt32();

        verifySignature();

        reserved = reader.readUInt32();
        // Casting to int restores the sign before dividing by 65536, so 0x00018000 gives 1.5 and
        // 0xFFFF0000 gives -1.0.
        matrix.x = (int) reader.readUInt32() / 65536f;
        matrix.y = (int) reader.readUInt32() / 65536f;
        matrix.z = (int) reader.readUInt32() / 65536f;
    }

    @Override
    protected void verifySignature() {
        if (signature != 1482250784) {
            throw new InvalidTagDataException();
        }
    }

    public final XyzValue getMatrixTag() {
        return matrix;
    }
}
