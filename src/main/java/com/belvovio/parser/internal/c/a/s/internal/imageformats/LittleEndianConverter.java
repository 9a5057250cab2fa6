/*
 * Converts between little-endian byte sequences and Java integers, with stream helpers and 16.16
 * fixed-point conversion. All byte-array reads and writes go through readLittleEndian and
 * writeLittleEndian, which build or split a long one byte at a time; the typed methods only choose
 * the width and cast the result. Reads from a stream go through readBytes, which returns zeros
 * when the stream reports -1 and throws BufferUnderrunException on any other short read.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

/// <summary>
/// Helper class 
/// Provides methods for little-endian number converting
/// </summary>
public class LittleEndianConverter {
    // Int16
    public static short readInt16LE(byte[] data, int index) {
        return (short) readLittleEndian(data, index, 2);
    }

    /**
     * The 2-byte value is cast to short and, when negative, moved into 0..65535, e.g. FF FF gives
     * -1 and then 0x10000 − 1 = 65535.
     */
    public static int readUInt16LE(byte[] data, int index) {
        short value = (short) readLittleEndian(data, index, 2);
        return value >= 0 ? value : 0x10000 + value;
    }

    public static short readInt16LE(byte[] buffer) {
        return readInt16LE(buffer, 0);
    }

    // Int32
    public static int readInt32LE(byte[] data, int index) {
        // The cast to int keeps the sign, e.g. FF FF FF FF gives -1, while readUInt32LE returns
        // 4294967295 for the same bytes.
        return (int) readLittleEndian(data, index, 4);
    }

    public static int readInt32LE(byte[] buffer) {
        return readInt32LE(buffer, 0);
    }

    // UInt32
    public static long readUInt32LE(byte[] data, int index) {
        return readLittleEndian(data, index, 4);
    }

    public static long readUInt32LE(byte[] buffer) {
        return readUInt32LE(buffer, 0);
    }

    // Int64
    public static long readInt64LE(byte[] data, int index) {
        // With 8 bytes the top byte's high bit lands in the long's sign bit, so negative values
        // come out without a separate sign step.
        return (long) readLittleEndian(data, index, 8);
    }

    public static long readInt64LE(byte[] buffer) {
        return readInt64LE(buffer, 0);
    }

    public static void writeInt16LE(byte[] buffer, int index, short value) {
        writeLittleEndian(buffer, index, value, 2);
    }

    /**
     * Only the low 16 bits of value are written; higher bits are dropped.
     */
    public static void writeUInt16LE(byte[] buffer, int index, int value) {
        writeLittleEndian(buffer, index, value, 2);
    }

    public static void writeInt16LE(byte[] buffer, short value) {
        writeInt16LE(buffer, 0, value);
    }

    public static void writeInt32LE(byte[] buffer, int index, int value) {
        writeLittleEndian(buffer, index, value, 4);
    }

    public static void writeInt32LE(byte[] buffer, int value) {
        writeInt32LE(buffer, 0, value);
    }

    public static void writeUInt32LE(byte[] buffer, int index, long value) {
        writeLittleEndian(buffer, index, value, 4);
    }

    public static void writeInt64LE(byte[] buffer, int index, long value) {
        writeLittleEndian(buffer, index, value, 8);
    }

    public static void writeInt64LE(byte[] buffer, long value) {
        writeInt64LE(buffer, 0, value);
    }

    public static short readInt16LE(SeekableStream stream) {
        return (short) MiscUtils.toUnsignedShort(readInt16LE(readBytes(stream, 2)));
    }

    public static int readInt32LE(SeekableStream stream) {
        return readInt32LE(readBytes(stream, 4));
    }

    /**
     * Writes the four little-endian bytes at the stream's current position.
     */
    static void writeInt32LE(SeekableStream stream, int value) {
        byte[] buffer = new byte[4];
        writeInt32LE(buffer, 0, (int) value);
        stream.write(buffer, 0, buffer.length);
    }

    /**
     * When the stream returns -1, the result is an all-zero buffer of count bytes instead of an
     * error; a partial read throws BufferUnderrunException.
     */
    public static byte[] readBytes(SeekableStream stream, int count) {
        byte[] buffer = new byte[count];
        int read = stream.read(buffer, 0, buffer.length);

        if (read == -1)
            ArrayHelper2.clear(ArrayHelper2.wrap(buffer), 0, count);
        else if (read != count)
            throw new BufferUnderrunException();

        return buffer;
    }

    static class BufferUnderrunException extends com.belvovio.parser.internal.c.a.s.exceptions.Exception {
        public BufferUnderrunException() {
            super("buffer underrun");
        }
    }

    /**
     * Walks from the highest-addressed byte down and shifts earlier bytes left, e.g. 34 12 with
     * size 2 gives 0x1234; masking each byte avoids sign extension, and sizes up to 8 fit the
     * long.
     */
    private static long readLittleEndian(byte[] data, int offset, int size) {
        long result = 0;
        for (int i = offset + size - 1; i >= offset; --i) {
            result = result << 8 | ((int) data[i] & 255 & 0xff);
        }
        return result;
    }

    /**
     * Stores the lowest byte first and shifts right by 8 each step, e.g. 0x1234 with size 2 writes
     * 34 12; bits above the given size are lost.
     */
    private static void writeLittleEndian(byte[] data, int offset, long value, int size) {
        int max = size + offset;
        long longValue = value;
        for (int i = offset; i < max; ++i) {
            data[i] = (byte) (longValue & 255);
            longValue >>= 8;
        }
    }

    // Helper functions
    public static byte[] copyBytes(byte[] source, int startIndex, int length) {
        byte[] result = new byte[length];
        System.arraycopy(source, startIndex, result, 0, length);
        return result;
    }

    /**
     * Reads the low 32 bits as signed 16.16, e.g. 0x00018000 gives 1 + 0.5 = 1.5 and 0xFFFF8000
     * gives 65535 − 65536 + 0.5 = -0.5; bits above 32 are ignored.
     */
    public static double fixedToDouble(long i) {
        // The fraction is divided by 65536, so 0xFFFF maps to just below 1.0.
        double fraction = ((i & 0xffffffffL) & 0xffff & 0xffffffffL) / 65536.0;

        int integer = (int) (((i & 0xffffffffL) >> 16) & 0xffffffffL & 0xffff);
        if ((integer & 0xffff & 0x8000) != 0) // contains negative number
            return (integer & 0xffff) + (-65536) + fraction;
        else
            return (integer & 0xffff) + fraction;
    }

    /**
     * Reverses fixedToDouble: 1.5 gives integer 1 and fraction 0.5 × 65536 = 32768, i.e.
     * 0x00018000; -0.5 floors to -1, giving (65536 − 1) << 16 in the high half and (1 − 0.5 + 0) ×
     * 65536 = 32768 in the low half, i.e. 0xFFFF8000.
     */
    public static long doubleToFixed(double i) {
        double integer = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.floor(i);
        long fraction;
        if (i < 0.0) fraction = ((((65536 + com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toShort(integer, 14)) & 0xffffffffL) << 16) & 0xffffffffL |
                ((com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toUInt32((1 - com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(i) +
                ((com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(integer) - 1))) * 65536, 14)) & 0xffffffffL & 0xffff)) & 0xffffffffL;
        else fraction = ((((com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toUInt32(integer, 14)) & 0xffffffffL) << 16) & 0xffffffffL |
                ((com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toUInt32((i - integer) * 65536, 14)) & 0xffffffffL & 0xffff)) & 0xffffffffL;
        return fraction;
    }
}
