/*
 * Reuses the Lut8Tag reading sequence, but reads the curve entry counts from the stream, reads
 * every table value as a 16-bit fraction, and uses two bytes per CLUT entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class Lut16Tag extends Lut8Tag {
    @Override
    protected int readEntryCount(IccTagReader reader) {
        // Called twice by read: once for the input curves and once for the output curves.
        return reader.readUInt16();
    }

    @Override
    protected float[] readTable(IccTagReader reader, int count)  {
        return reader.readU16FixedArray(ObjectCasts.toInt32(count, 8));
    }

    @Override
    protected byte getBytesPerEntry() {
        return 2;
    }

    @Override
    public boolean isMatrixBased() {
        return true;
    }

    @Override
    protected void checkSignature() {
        // 'mft2'
        if (signature != 1835430962) {
            throw new InvalidProfileException();
        }
    }
}
