/*
 * Encodes a length as a single byte that counts units of 8. Only lengths that are multiples of 8
 * and no larger than 2040 (255 * 8) are accepted; toBytes divides by 8 and readFrom multiplies by
 * 8.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.export.html.internal.io.StreamScope;
import com.belvovio.parser.internal.export.html.system.exceptions.InvalidOperationException;

public class CompressedLength1 extends LengthFormat {

    public final static byte FORMAT_CODE = (byte)2;

    private final static int UNIT = 1;

    private final static byte BYTE_BITS = 8;

    private final static int MAX_VALUE = 2040;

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
        // Both conditions must hold. For example, 40 passes, 44 fails the multiple-of-8 test, and
        // 2048 fails the maximum.
        return length % ElementCaster.toUnsigned(Byte.valueOf(BYTE_BITS), 6) == 0 && length <= MAX_VALUE;
    }

    @Override
    public byte[] toBytes()
    {
        // Stores the length in units of 8, so a length of 40 is written as the byte 5.
        return new byte[]{(byte) (getLength() / ElementCaster.toUnsigned(BYTE_BITS, 6))};
    }

    @Override
    public void setLength(long value)
    {
        if(!isValidLength(value))
            throw new InvalidOperationException("Length value for Compressed1 format is incorrect.");

        super.setLength(value);
    }

    @Override
    public void readFrom(StreamScope reader)
    {
        // The byte read is treated as unsigned and scaled back, so 5 becomes 40. storeLength skips
        // the check in setLength, and any byte value times 8 stays within 2040.
        storeLength(ElementCaster.toUnsigned(Byte.valueOf(reader.readByte()), 6) * BYTE_BITS);
    }
}
