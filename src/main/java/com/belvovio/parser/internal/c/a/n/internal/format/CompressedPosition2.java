/*
 * Encodes a position as a 2-byte unsigned count of units of 8, using the same range as
 * CompressedLength2: multiples of 8 up to 524280. The format code 2 identifies it only within
 * PositionFormat's factory, separately from the length codes.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.export.html.internal.io.StreamScope;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.export.html.system.exceptions.InvalidOperationException;

public class CompressedPosition2 extends PositionFormat {

    public final static byte FORMAT_CODE = (byte)2;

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

    public static boolean isValidPosition(long position)
    {
        // The position must be divisible by 8 and no larger than 524280. For example, 16 passes,
        // 20 fails, and 524288 fails.
        return position % ElementCaster.toUnsigned(Byte.valueOf(BYTE_BITS), 6) == 0 && position <= MAX_VALUE;
    }

    @Override
    public byte[] toBytes()
    {
        // Writes the position divided by 8, masked to 16 bits, so position 16 becomes 2.
        return BitConverter2.getUInt16Bytes((int)(getPosition() / ElementCaster.toUnsigned(Byte.valueOf(BYTE_BITS), 6) & 0xFFFFL));
    }

    @Override
    public void setPosition(long position)
    {
        if(!isValidPosition(position))
            throw new InvalidOperationException("Position value for Compressed2 format is incorrect.");

        super.setPosition(position);
    }

    @Override
    public void readFrom(StreamScope reader)
    {
        // Multiplies the unsigned 16-bit value read by 8 and stores it directly; every value it
        // can produce already satisfies isValidPosition.
        storePosition(ElementCaster.toUnsigned(Integer.valueOf(reader.readUInt16()), 8) * BYTE_BITS);
    }
}
