/*
 * Reads bit fields from a BaseStream, least-significant bit first. buffer holds one partly used
 * byte, shifted right as bits are taken, and bitPos counts the bits already used, with -1 meaning
 * no byte is loaded.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.EndOfStreamException2;
import com.belvovio.parser.internal.imaging.BaseStream;

public class BitReader
{
    private static final byte[] MASK = {0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, (byte) 0xFF};

    private final BaseStream source;

    private int buffer;

    private int bitPos;

    public BitReader(BaseStream source)
    {
        this.source = source;
        bitPos = -1;
    }

    /**
     * Resetting first drops any partly read byte, so the byte read resumes at the next byte of
     * source.
     */
    public final int readBytes(byte[] buffer, int offset, int count)
    {
        reset();

        return source.read(buffer, offset, count);
    }

    public final int readBits(int bitCount)
    {
        int resultBits = 0;
        int bitOffset = 0;

        while (bitCount > 0)
        {
            if (bitPos < 0 || Byte.SIZE <= bitPos)
            {
                buffer = source.readByte();
                bitPos = 0;

                if (buffer == -1)
                {
                    throw new EndOfStreamException2();
                }
            }

            // The rest of the current byte is taken when the request runs past it; otherwise all
            // remaining requested bits are taken. With bitPos 3 and bitCount 7, 5 bits come from
            // this byte and 2 from the next, placed above the first 5.
            int length = (bitPos + bitCount - Byte.SIZE) > 0 ? 8 - bitPos : bitCount;
            resultBits |= (buffer & (int) (MASK[length - 1] & 0xFF)) << bitOffset;
            bitOffset += length;
            bitPos += length;
            bitCount -= length;

            if (bitPos < Byte.SIZE)
            {
                // otherwise the byte is used up and gets reloaded on the next read
                buffer >>= length;
            }
        }

        return resultBits;
    }

    public final void reset()
    {
        bitPos = -1;
    }
}
