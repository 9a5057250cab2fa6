/*
 * Reads and writes 16-bit and 32-bit integers on the stream it inherits from ByteWriter2, most
 * significant byte first. Each call works on a fresh small byte array. A read throws
 * EndOfStreamException when one read call returns fewer bytes than the value needs, even if more
 * data might follow. The writers hand exactly 2 or 4 bytes to write.
 */
package com.belvovio.parser.internal.c.a.p.internal.png;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter2;
import com.belvovio.parser.internal.c.a.p.internal.iostream.EndOfStreamException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.typeconversion.TypeHelper;

/**
 * Can read and write 16-bit and 32-bit values from stream in big-endian format.
 */
public class BigEndianStream extends ByteWriter2 {
    public BigEndianStream(Stream baseStream) {
        super(baseStream);
    }

    BigEndianStream(Stream baseStream, boolean leaveOpen) {
        super(baseStream, leaveOpen);
    }

    /**
     * Reads signed 16-bit value from the stream.
     */
    public int readInt16() {
        byte[] b = new byte[2];
        if (read(b, 0, b.length) < b.length) {
            throw new EndOfStreamException("Could not read data.");
        }
        // The first byte becomes the high byte: it is shifted left by 8 and added to the second
        // byte, and the sum is narrowed through toInt16. For example, bytes 0x12 0x34 give 0x1234
        // (4660).
        return TypeHelper.toInt16(Integer.valueOf((TypeHelper.toInt32(Byte.valueOf(b[0]), 6) << 8) + TypeHelper.toInt32(Byte.valueOf(b[1]), 6)), 9);
    }

    /**
     * Reads signed 32-bit value from the stream.
     */
    public int readInt32() {
        byte[] b = new byte[4];
        if (read(b, 0, b.length) < b.length) {
            throw new EndOfStreamException("Could not read data.");
        }
        // The four bytes are weighted 2^24, 2^16, 2^8 and 1 in order. For example, bytes 00 00 01
        // 02 give 258.
        return (TypeHelper.byteToInt32(b[0], 6) << 24) + (TypeHelper.byteToInt32(b[1], 6) << 16) + (TypeHelper.byteToInt32(b[2], 6) << 8) + TypeHelper.byteToInt32(b[3], 6);
    }

    /**
     * Writes signed 16-bit value to the stream.
     */
    public void writeInt16(int value) {
        byte[] b = new byte[2];
        // The high byte is bits 8 to 15 of the value after it is narrowed to 16 bits. The low byte
        // below is bits 0 to 7.
        b[0] = TypeHelper.toByte(Integer.valueOf((TypeHelper.toInt16(Integer.valueOf(value), 8) >> 8) & 0xFF), 9);
        b[1] = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt32(Integer.valueOf(value), 8) & 0xFF), 9);
        write(b, 0, b.length);
    }

    /**
     * Writes 32-bit value to the stream.
     */
    public void writeInt32(long value) {
        byte[] b = new byte[4];
        // Only the low 32 bits of the long are written, each byte masked with 0xFF from shifts of
        // 24, 16, 8 and 0. For example, 0x0A0B0C0D is written as 0A 0B 0C 0D.
        b[0] = TypeHelper.toByte(Long.valueOf(TypeHelper.toInt64(Long.valueOf(TypeHelper.toInt64(Long.valueOf(TypeHelper.toInt64(Long.valueOf(value), 10) >> 24), 10) & 0xFF), 10)), 10);
        b[1] = TypeHelper.toByte(Long.valueOf(TypeHelper.toInt64(Long.valueOf(TypeHelper.toInt64(Long.valueOf(TypeHelper.toInt64(Long.valueOf(value), 10) >> 16), 10) & 0xFF), 10)), 10);
        b[2] = TypeHelper.toByte(Long.valueOf(TypeHelper.toInt64(Long.valueOf(TypeHelper.toInt64(Long.valueOf(TypeHelper.toInt64(Long.valueOf(value), 10) >> 8), 10) & 0xFF), 10)), 10);
        b[3] = TypeHelper.toByte(Long.valueOf(TypeHelper.toInt64(Long.valueOf(TypeHelper.toInt64(Long.valueOf(value), 10) & 0xFF), 10)), 10);
        write(b, 0, b.length);
    }
}
