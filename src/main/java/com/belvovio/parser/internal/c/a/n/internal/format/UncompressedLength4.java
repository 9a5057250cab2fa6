/*
 * Encodes a length as a plain 4-byte unsigned value. Any value up to 4294967295 is accepted, with
 * no multiple-of-8 requirement, which makes it the factory's choice for lengths that the
 * compressed formats reject.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.export.html.internal.io.StreamScope;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.export.html.system.exceptions.InvalidOperationException;

public class UncompressedLength4 extends LengthFormat {

    public final static byte FORMAT_CODE = (byte)0;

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

    public static boolean isValidLength(long length)
    {
        // Has no lower bound check, so only the upper limit of an unsigned 32-bit field is
        // enforced.
        return length <= MAX_VALUE;
    }

    @Override
    public byte[] toBytes() {
        // Masks to the low 32 bits before encoding; setLength has already ensured the value fits.
        return BitConverter2.getUInt32Bytes(getLength() & 0xFFFFFFFFL);
    }

    @Override
    public void setLength(long value)
    {
        if(!isValidLength(value))
            throw new InvalidOperationException("Length value for Uncompressed4 format is incorrect.");

        super.setLength(value);
    }

    @Override
    public void readFrom(StreamScope reader)
    {
        // The unsigned 32-bit value read is at most MAX_VALUE, so it is stored without the
        // setLength check.
        storeLength(ElementCaster.toUnsigned(Long.valueOf(reader.readUInt32()), 10));
    }
}
