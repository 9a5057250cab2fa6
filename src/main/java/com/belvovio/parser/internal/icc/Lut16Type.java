/*
 * Reads an 'mft2' tag through the 8-bit reader, overriding only the parts that differ: table entry
 * counts are stored as 16-bit values here, and the entries are 16-bit.
 */
package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.icc.ProfileReader;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;

public class Lut16Type extends Lut8Type {
    @Override
    protected int readCount(final ProfileReader reader) {
        return reader.readUShort();
    }

    @Override
    protected float[] readValues(final ProfileReader reader, final int count) {
        return reader.readNormalizedUShorts(count & 0xffff);
    }

    @Override
    protected void checkSignature() {
        if (this.signature != TagTypes.Lut16Type) {
            throw new DataException();
        }
    }

    @Override
    protected byte getDimension() {
        // Passed to getClut as the byte size of each grid value.
        return 0x2; // Two bytes for 16-bit data
    }

    @Override
    public boolean isLinear() {
        return true;
    }
}
