/*
 * Encodes a position as a plain 8-byte signed value. Every long is accepted, so setPosition is
 * inherited without a check and the factory falls back to this format.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.io.StreamScope;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;

public class UncompressedPosition8 extends PositionFormat {

    public final static byte FORMAT_CODE = (byte)0;

    private final static int SIZE = Long.BYTES;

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
        // Always true, which is why PositionFormatFactory's detection succeeds for every position.
        return true;
    }

    @Override
    public byte[] toBytes()
    {
        // The position is written unscaled as a signed 64-bit value.
        return BitConverter2.getInt64Bytes(getPosition());
    }

    @Override
    public void readFrom(StreamScope reader)
    {
        storePosition(reader.readInt64());
    }
}
