/*
 * Reads numbers from a stream through StreamReader2 and reverses the byte order of each multi-byte
 * value it returns. For example, 0x12345678 becomes 0x78563412.
 */
package com.belvovio.parser.internal.c.a.e.internal.support;

import com.belvovio.parser.internal.c.a.e.system.io.Stream;
import com.belvovio.parser.internal.c.a.e.internal.io.StreamReader2;

/**
 * Class implements binary reader logic with support of BigEndian biteness.
 */
public class EndianReader
{
    private EndianReader() { }

    private StreamReader2 reader;

    public EndianReader(Stream stream)
    {
        reader = new StreamReader2(stream);
    }

    public final Stream getStream()
    {
        return reader.getBaseStream();
    }

    public final int readInt()
    {
        return EndianSwap.swapInt(reader.readInt32());
    }

    public final long readLong()
    {
        // The unsigned 32-bit value is swapped in its low 32 bits and returned as a non-negative
        // long.
        long l = reader.readUInt32();
        return EndianSwap.swapLong(l);
    }

    public final short readShort()
    {
        return EndianSwap.swapShort(reader.readInt16());
    }


    public final int readUnsignedShort()
    {
        return EndianSwap.swap16(reader.readUInt16());
    }

    public final byte readByte()
    {
        return reader.readByte();
    }

    public final byte[] readBytes(int count)
    {
        return reader.readBytes(count);
    }

    public final char[] readChars(int count)
    {
        char[] buffer = new char[count];
        for (int i = 0; i < buffer.length; i++)
        {
            int value = (reader.readByte() & 0xFF);// Indicates that converted to unsigned!
            buffer[i] = (char)value;
        }
        return buffer;
    }
}
