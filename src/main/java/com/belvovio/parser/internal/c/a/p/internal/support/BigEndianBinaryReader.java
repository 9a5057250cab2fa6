/*
 * Reads big-endian values from a Stream by wrapping a BinaryReader and reversing the byte order of
 * what it returns. Integer reads pass through BitUtils swaps. readSingle and readChar reverse a
 * raw byte array before converting it. Byte, boolean and char-array reads go through unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.support;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ClsCompliant;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

public class BigEndianBinaryReader
{
    private BinaryReader reader;

    private BigEndianBinaryReader()
    {
    }


    public BigEndianBinaryReader(Stream stream)
    {
        this.reader = new BinaryReader(stream);
    }

    public Stream getStream()
    {
        return reader.getBaseStream();
    }

    public int readInt32()
    {
        // The four bytes the wrapped reader returns are swapped end for end, so a value it returns
        // as 0x04030201 comes back as 0x01020304.
        return BitUtils.reverseBytes32(reader.readInt32());
    }

    @ClsCompliant(isCompliant = false)
    public long readInt64()
    {
        return BitUtils.reverseBytes64(reader.readUInt32());
    }

    public short readInt16()
    {
        return BitUtils.reverseBytes16(reader.readInt16());
    }

    @ClsCompliant(isCompliant = false)
    public int readUInt32()
    {
        return BitUtils.reverseUInt16(reader.readUInt16());
    }

    public float readSingle()
    {
        byte[] bytes = readBytes(4);
        // The four bytes are reversed in place before ByteConverter2.toSingle reads them from
        // index 0; readChar does the same with two bytes.
        SystemArray.reverse(SystemArray.wrap(bytes));

        return ByteConverter2.toSingle(bytes, 0);
    }

    public boolean readBoolean()
    {
        return reader.readBoolean();
    }

    public char readChar()
    {
        byte[] bytes = readBytes(2);

        SystemArray.reverse(SystemArray.wrap(bytes));

        return ByteConverter2.toChar(bytes, 0);
    }

    public char[] readChars(int count)
    {
        return reader.readChars(count);
    }

    public byte readByte()
    {
        return reader.readByte();
    }

    public byte[] readBytes(int count)
    {
        return reader.readBytes(count);
    }

    @ClsCompliant(isCompliant = false)
    public byte readSByte()
    {
        return reader.readSByte();
    }

    public int readInto(byte[] buffer, int start, int length)
    {
        return reader.read(buffer, start, length);
    }
    public char[] readCharsFromBytes(int count)
    {
        char[] chars = new char[count];
        for (int i = 0; i < chars.length; i++)
        {
            // Each byte becomes one char after masking to 0..255, so byte -23 (0xE9) yields char
            // 233 rather than a sign-extended value; exactly count bytes are consumed.
            chars[i] = (char)(readByte() & 0xFF);
        }

        return chars;
    }
}
