/*
 * Wraps a binary reader over a Stream and reverses the byte order of the 32-bit and 16-bit
 * integers, floats and chars it reads. Integer reads swap the wrapped reader's value through
 * BitUtils. Float and char reads take raw bytes, reverse the array in place and then convert it.
 * Single bytes, booleans, byte arrays and readChars pass through unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.xml;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.OverflowCheck;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

public class BinaryReader {

    private com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader reader;

    /**
     * This constructor can only be called from inside the class, and it leaves reader unset.
     */
    private BinaryReader() {

    }

    public BinaryReader(Stream stream) {
        this.reader = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader(stream);
    }

    public Stream getBaseStream() {
        return this.reader.getBaseStream();
    }

    public int readInt() {
        return BitUtils.swapInt32(this.reader.readInt32());
    }

    @OverflowCheck(enabled = false)
    public long readInt64() {
        return BitUtils.swapUInt32(this.reader.readInt64());
    }

    public short readInt16() {
        return BitUtils.swapInt16(this.reader.readInt16());
    }

    @OverflowCheck(enabled = false)
    public int readUInt32() {
        return BitUtils.swapUInt16(this.reader.readUInt32());
    }

    public float readSingle() {
        // Reversing the four bytes flips their order before ByteConverter2 decodes them, so 3F 80
        // 00 00 from the stream is decoded as 00 00 80 3F.
        byte[] buffer = this.readBytes(4);
        SystemArray.reverse(SystemArray.wrap(buffer));
        return ByteConverter2.toSingle(buffer, 0);
    }

    public boolean readBoolean() {
        return reader.readBoolean();
    }

    public char readChar() {
        byte[] buffer = this.readBytes(2);
        SystemArray.reverse(SystemArray.wrap(buffer));
        return ByteConverter2.toChar(buffer, 0);
    }

    /**
     * Unlike readChar, this swaps no bytes and leaves decoding to the wrapped reader.
     */
    public char[] readChars(int count) {
        return this.reader.readChars(count);
    }

    public byte readByte() {
        return this.reader.readByte();
    }

    public byte[] readBytes(int count) {
        return this.reader.readBytes(count);
    }

    public int readInto(byte[] buffer, int index, int count) {
        return this.reader.readInto(buffer, index, count);
    }

    /**
     * Reads count bytes, each widened to one char.
     */
    public char[] readAsciiChars(int count) {
        // The 0xff mask keeps bytes 0x80 to 0xFF as chars 128 to 255 instead of sign-extending
        // them to 0xFF80 and above. A count of 0 gives an empty array, and a negative count throws
        // NegativeArraySizeException.
        char[] result = new char[count];
        for (int i = 0; i < result.length; i++)
            result[i] = (char) (reader.readByte() & 0xff);
        return result;
    }
}
