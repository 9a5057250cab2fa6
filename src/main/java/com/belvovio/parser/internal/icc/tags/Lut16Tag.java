/*
 * Reads the 16-bit lookup-table tag with the same layout as Lut8Tag, but with table lengths read
 * from the stream, 16-bit samples, its own signature and grid format 2.
 */
package com.belvovio.parser.internal.icc.tags;

import com.belvovio.parser.internal.c.a.s.internal.errors.InvalidTagDataException;
import com.belvovio.parser.internal.c.a.s.internal.icc.IccReader;

public class Lut16Tag extends Lut8Tag {

    @Override
    protected int readEntryCount(IccReader reader) {
        // Lut8Tag.read calls this twice, first for the input table length and then for the output
        // one.
        return reader.readUInt16();
    }
    @Override
    public boolean isPacked(){
        return true;
    }

    @Override
    protected float[] readFloatArray(IccReader reader, int length) {
        return reader.readNormalizedUInt16s(length & 0xffff);
    }

    @Override
    protected void verifySignature() {
        if (signature != 1835430962) {
            throw new InvalidTagDataException();
        }
    }

    @Override
    protected byte getFormatId() {
        return 2;
    }
}
