package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

/**
 * Reads an LZX bit stream: 16-bit little-endian words, most significant bit first. The bit buffer
 * is kept filled to at least 16 bits; byte reads (uncompressed blocks) bypass it, and bit reads
 * then resume at the next 16-bit word.
 */
final class BitReader
{
    private final byte[] data;
    private int position; // the next byte of data to load
    private long buffer; // unread bits, left-aligned
    private int bitsAvailable;

    public BitReader(Stream stream)
    {
        data = DateTimeFormatter.streamToByteArray(stream);
        ensure(16);
    }

    public final byte[] getData()
    {
        return data;
    }

    /**
     * The number of bits loaded into the buffer and not read yet.
     */
    public final int getBitsAvailable()
    {
        return bitsAvailable;
    }

    public final int peekBits(int count)
    {
        ensure(count);
        return count == 0 ? 0 : (int) (buffer >>> (64 - count));
    }

    /**
     * Returns the bit at the given 1-based place from the current position.
     */
    public final int peekBit(int place)
    {
        ensure(place);
        return (int) ((buffer >>> (64 - place)) & 1);
    }

    public final int readBits(int count)
    {
        int value = peekBits(count);
        buffer <<= count;
        bitsAvailable -= count;
        ensure(16);
        return value;
    }

    /**
     * Moves the byte position by the given number of 16-bit words and empties the bit buffer.
     */
    public final void seek(int words)
    {
        position += 2 * words;
        clear();
    }

    public final byte readByte()
    {
        clear();
        return position < data.length ? data[position++] : 0;
    }

    /**
     * Reads count bytes into a new array of the given size.
     */
    public final byte[] readBytes(int count, int size)
    {
        byte[] bytes = new byte[size];
        for (int i = 0; i < count; i++)
        {
            bytes[i] = readByte();
        }
        return bytes;
    }

    private void clear()
    {
        buffer = 0;
        bitsAvailable = 0;
    }

    private void ensure(int count)
    {
        if (bitsAvailable == 0 && (position & 1) != 0)
        {
            position++;
        }
        while (bitsAvailable < count)
        {
            int low = position < data.length ? data[position] & 0xFF : 0;
            int high = position + 1 < data.length ? data[position + 1] & 0xFF : 0;
            buffer |= (long) ((high << 8) | low) << (48 - bitsAvailable);
            position += 2;
            bitsAvailable += 16;
        }
    }
}
