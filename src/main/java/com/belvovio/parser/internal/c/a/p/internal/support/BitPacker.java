/*
 * Packs bits into a byte array, most significant bit first. bitMask walks from 128 down to 1 and
 * addCurrentBit sets the current bit. After the eighth advanceBit the byte is stored and the
 * position moves on. A trailing partial byte is stored only by flushByte or seekTo.
 */
package com.belvovio.parser.internal.c.a.p.internal.support;

public class BitPacker
{
    private byte[] buffer;
    private int currentByte;
    private int bitMask;
    private int position;

    public BitPacker(byte[] buffer)
    {
        this.buffer = buffer;
        resetState();
    }

    public void addCurrentBit()
    {
        currentByte += bitMask & 0xFF;
    }

    public void advanceBit()
    {
        if (isByteComplete())
        {
            storeByte();
            seekTo(getPosition() + 1);
        }
        else
        {
            bitMask >>= 1;
        }
    }

    public void flushByte()
    {
        // Writes only if some advance happened since the last reset. For example set, advance,
        // advance, set stores 160 (0b10100000).
        if ((bitMask != 128) && (position < buffer.length))
        {
            storeByte();
        }
    }

    private void resetState()
    {
        bitMask = 128;
        this.currentByte = 0;
    }

    private void storeByte()
    {
        buffer[getPosition()] = (byte) currentByte;
    }

    public int getPosition()
    {
        return position;
    }

    public void seekTo(int newPosition)
    {
        flushByte();
        resetState();
        position = newPosition;
    }

    private boolean isByteComplete()
    {
        return bitMask == 1;
    }
}
