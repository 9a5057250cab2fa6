/*
 * Encodes a position as a plain 4-byte unsigned value. Any position up to 4294967295 is accepted
 * without a multiple-of-8 requirement, covering positions that the compressed formats reject.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.export.html.internal.io.StreamScope;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.export.html.system.exceptions.InvalidOperationException;

public class UncompressedPosition4 extends PositionFormat {

    public final static byte FORMAT_CODE = (byte)1;

    private final static int SIZE = Integer.BYTES;

    private final static long MAX_VALUE = ElementCaster.toUnsigned(4294967295L, 10);

    @Override
    public long getSize() {
        return SIZE;
    }

    @Override
    public byte getFormatCode() {
        return FORMAT_CODE;
    }

    public static boolean isValidPosition(long position)
    {
        // Only the upper bound of an unsigned 32-bit field is checked.
        return position <= MAX_VALUE;
    }

    @Override
    public byte[] toBytes() {
        // Masks to 32 bits; the validation in setPosition has already kept the value in range.
        return BitConverter2.getUInt32Bytes(getPosition() & 0xFFFFFFFFL);
    }

    @Override
    public void setPosition(long position)
    {
        if(!isValidPosition(position))
            throw new InvalidOperationException("Length value for Uncompressed4 format is incorrect.");

        super.setPosition(position);
    }

    @Override
    public void readFrom(StreamScope reader)
    {
        // Stores the unsigned 32-bit value directly; it can never exceed MAX_VALUE.
        storePosition(ElementCaster.toUnsigned(Long.valueOf(reader.readUInt32()), 10));
    }
}
