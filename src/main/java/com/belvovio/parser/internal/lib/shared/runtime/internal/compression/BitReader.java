/*
 * Reads bit fields from an ImageStream, taking each byte's bits from the least significant end and
 * letting a field span byte boundaries. Byte-oriented reads through read drop any unread bits of
 * the current byte.
 */
package com.belvovio.parser.internal.lib.shared.runtime.internal.compression;

import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.lib.shared.runtime.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.lib.shared.runtime.system.exceptions.IO.EndOfStreamException;

public class BitReader
{
	private static final byte[] MASKS = new byte[] { 0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F, (byte)0xFF };

    private final ImageStream stream;
    private int bitPos;
    private int currentByte;

    public BitReader(ImageStream stream)
    {
        this.stream = stream;
        // A value of -1 means no byte is loaded, so the first readBits call fetches one.
        this.bitPos = -1;
    }

    public int read(byte[] buffer, int offset, int count)
    {
        this.reset();
        return stream.read(buffer, offset, count);
    }

    public int readBits(int bitCount)
    {
        int accum = 0;
        for (int i = 0, nbits; bitCount > 0; i += nbits, bitCount -= nbits)
        {
            if (this.bitPos < 0 || 8 <= this.bitPos)
            {
                currentByte = this.stream.readByte();
                this.bitPos = 0;
                if (currentByte == -1)
                    throw new EndOfStreamException();
            }

            // A field that runs past the current byte takes only the bits left in it now and the
            // rest from the next byte. For example, after readBits(3) on 0xB5 returns 5,
            // readBits(7) takes 5 bits (value 22) here and places 2 bits from the next byte above
            // them.
            if (bitPos + bitCount - 8 > 0)
                nbits = 8 - bitPos;
            else
                nbits = bitCount;

            accum |= (currentByte & ElementCaster.castToInt(MASKS[nbits - 1], 6)) << i;
            bitPos += nbits;
            
            if (bitPos < 8)
                currentByte >>= nbits;
        }

        return accum;
    }

    public void reset()
    {
        this.bitPos = -1;
    }
}
