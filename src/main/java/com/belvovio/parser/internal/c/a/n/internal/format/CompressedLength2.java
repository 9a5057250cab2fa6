/*
 * Encodes a length as a 2-byte unsigned count of units of 8. Valid lengths are multiples of 8 up
 * to 524280 (65535 * 8); setLength enforces this, toBytes divides by 8, and readFrom multiplies
 * back.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.export.html.internal.io.StreamScope;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.export.html.system.exceptions.InvalidOperationException;

public class CompressedLength2 extends LengthFormat {

    public final static byte FORMAT_CODE = (byte)3;

    private final static int UNIT = 2;

    private final static byte BYTE_BITS = 8;

    private final static int MAX_VALUE = 524280;

    @Override
    public long getSize() {
        return UNIT;
    }

    @Override
    public byte getFormatCode() {
        return FORMAT_CODE;
    }

    public static boolean isValidLength(long length)
    {
        // The length must be divisible by 8 and at most 524280. For example, 1000 passes, 1001
        // fails, and 524288 fails.
        return length % ElementCaster.toUnsigned(Byte.valueOf(BYTE_BITS), 6) == 0 && length <= MAX_VALUE;
    }

    @Override
    public byte[] toBytes()
    {
        // Writes the length divided by 8, masked to 16 bits, so 1000 becomes 125.
        return BitConverter2.getUInt16Bytes((int)(getLength() / ElementCaster.toUnsigned(Byte.valueOf(BYTE_BITS), 6) & 0xFFFFL));
    }

    @Override
    public void setLength(long value)
    {
        if(!isValidLength(value))
            throw new InvalidOperationException("Length value for Compressed2 format is incorrect.");

        super.setLength(value);
    }

    @Override
    public void readFrom(StreamScope reader)
    {
        // Scales the unsigned 16-bit count back by 8 and stores it through storeLength, without
        // the setLength check; the largest count, 65535, gives exactly 524280.
        storeLength(ElementCaster.toUnsigned(Integer.valueOf(reader.readUInt16()), 8) * BYTE_BITS);
    }
}
