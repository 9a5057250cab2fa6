/*
 * Encodes a length as a plain 8-byte signed value. Every long is accepted, so setLength is
 * inherited unchanged and the factory uses this format as its last resort.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.io.StreamScope;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;

public class UncompressedLength8 extends LengthFormat {

    public final static byte FORMAT_CODE = (byte)1;

    private final static int SIZE = (Long.BYTES);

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
        // Always true, which guarantees that the factory's detection finds a format for any
        // length.
        return true;
    }

    @Override
    public byte[] toBytes() {
        // Writes the full signed 64-bit value with no masking or scaling.
        return BitConverter2.getInt64Bytes(getLength());
    }

    @Override
    public void readFrom(StreamScope reader)
    {
        storeLength(reader.readInt64());
    }
}
