/*
 * Encodes a position as a 4-byte unsigned count of units of 8. The accepted range is multiples of
 * 8 up to 8 times 4294967295, which reaches far beyond UncompressedPosition4's 4-byte range at the
 * cost of 8-byte granularity.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.export.html.internal.io.StreamScope;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.export.html.system.exceptions.InvalidOperationException;

public class CompressedPosition4 extends PositionFormat {

    public final static byte FORMAT_CODE = (byte)3;

    private final static int SIZE = Integer.BYTES;

    private final static long BYTE_BITS = 8L;

    /**
     * The largest count a 32-bit unsigned field holds, scaled by 8 to give the largest
     * representable position.
     */
    private final static long MAX_VALUE = BYTE_BITS * ElementCaster.toUnsigned(4294967295L, 10);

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
        // For example, 64 passes, 65 fails because it is not a multiple of 8, and any value above
        // MAX_VALUE fails.
        return position % BYTE_BITS == 0 && position <= MAX_VALUE;
    }

    @Override
    public byte[] toBytes()
    {
        // Divides by 8 and masks to 32 bits, so position 64 is written as 8.
        return BitConverter2.getUInt32Bytes(getPosition() / BYTE_BITS & 0xFFFFFFFFL);
    }

    @Override
    public void setPosition(long position)
    {
        if(!isValidPosition(position))
            throw new InvalidOperationException("Position value for Compressed4 format is incorrect.");

        super.setPosition(position);
    }

    @Override
    public void readFrom(StreamScope reader)
    {
        // Scales the unsigned 32-bit count back by 8 and stores it without the setPosition check.
        storePosition(ElementCaster.toUnsigned(Long.valueOf(reader.readUInt32()), 10) * BYTE_BITS);
    }
}
