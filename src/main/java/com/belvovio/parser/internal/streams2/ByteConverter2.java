/*
 * Converts numeric values to and from big-endian byte order inside caller-supplied arrays,
 * starting at a given offset. The write methods do no checks of their own. The read methods reject
 * a null array or an out-of-range index before reading. Float and double values pass through
 * BitConverter2, with their bytes reversed on the way in and on the way out.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.lib.port.core.ms.System.BitConverter2;
import com.belvovio.parser.internal.lib.port.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.port.core.exceptions.ArgumentOutOfRangeException;

/**
 * Provides some useful methods for converting multibyte values to big-endian byte arrays and vise versa.
 */
public class ByteConverter2 {
    /**
     * Shifts each byte down into the low eight bits and masks it, so 0x12345678 written at
     * position 4 fills bytes 4 to 7 with 0x12, 0x34, 0x56 and 0x78.
     */
    public static void writeInt32(int value, byte[] bytes, int position) {
        bytes[position] = (byte) ((value >> 24) & 0xFF);
        bytes[position + 1] = (byte) ((value >> 16) & 0xFF);
        bytes[position + 2] = (byte) ((value >> 8) & 0xFF);
        bytes[position + 3] = (byte) (value & 0xFF);
    }

    public static void writeInt64(long value, byte[] bytes, int position) {
        bytes[position] = (byte) (((value & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL);
        bytes[position + 1] = (byte) (((value & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL);
        bytes[position + 2] = (byte) (((value & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL);
        bytes[position + 3] = (byte) (value & 0xFFFFFFFFL);
    }

    /**
     * Reverses the four bytes returned by GetBytes, so buffer[3] lands at position and buffer[0]
     * lands at position + 3.
     */
    public static void writeSingle(float value, byte[] bytes, int position) {
        byte[] buffer = BitConverter2.GetBytes(value);
        bytes[position] = buffer[3];
        bytes[position + 1] = buffer[2];
        bytes[position + 2] = buffer[1];
        bytes[position + 3] = buffer[0];
    }

    /**
     * Uses the same reversal as writeSingle over eight bytes: buffer[7] goes to position and
     * buffer[0] goes to position + 7.
     */
    public static void writeDouble(double value, byte[] bytes, int position) {
        byte[] buffer = BitConverter2.GetBytes(value);
        bytes[position + 0] = buffer[7];
        bytes[position + 1] = buffer[6];
        bytes[position + 2] = buffer[5];
        bytes[position + 3] = buffer[4];
        bytes[position + 4] = buffer[3];
        bytes[position + 5] = buffer[2];
        bytes[position + 6] = buffer[1];
        bytes[position + 7] = buffer[0];
    }

    /**
     * The shift keeps the sign, but the byte cast keeps only the low eight bits, so -2 (0xFFFE) is
     * written as 0xFF followed by 0xFE.
     */
    public static void writeInt16(short value, byte[] bytes, int position) {
        bytes[position] = (byte) (value >> 8);
        bytes[position + 1] = (byte) value;
    }

    /**
     * Takes an int so values up to 65535 fit; masking with 0xFFFF first drops any higher bits, so
     * 0x1ABCD is written as 0xAB, 0xCD.
     */
    public static void writeUInt16(int value, byte[] bytes, int position) {
        bytes[position] = (byte) ((value & 0xFFFF) >> 8);
        bytes[position + 1] = (byte) value;
    }

    /**
     * @param bytes The byte array.
     * @param index The starting position within bytes.
     * @return A 32-bit signed integer formed by four bytes beginning at index.
     */
    public static int readInt32(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        // All four bytes must fit from index: with an 8-byte array, index 4 passes and index 5
        // throws.
        if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        int result = 0;
        // Masking with 0xFF stops sign extension; without it, byte 0x80 would widen to 0xFFFFFF80
        // and OR ones into the upper bits.
        result |= (bytes[index + 0] & 0xFF) << 24;
        result |= (bytes[index + 1] & 0xFF) << 16;
        result |= (bytes[index + 2] & 0xFF) << 8;
        result |= (bytes[index + 3] & 0xFF) << 0;
        return result;
    }

    /**
     * Copies the four big-endian bytes into a temporary buffer in reverse order, undoing
     * writeSingle, and lets BitConverter2 build the float from that buffer.
     */
    public static float readSingle(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        byte[] buffer = new byte[4];
        buffer[0] = bytes[index + 3];
        buffer[1] = bytes[index + 2];
        buffer[2] = bytes[index + 1];
        buffer[3] = bytes[index + 0];
        return BitConverter2.ToSingle(buffer, 0);
    }

    /**
     * Mirrors readSingle for eight bytes, undoing writeDouble.
     */
    public static double readDouble(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (index < 0 || index + 8 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        byte[] buffer = new byte[8];
        buffer[0] = bytes[index + 7];
        buffer[1] = bytes[index + 6];
        buffer[2] = bytes[index + 5];
        buffer[3] = bytes[index + 4];
        buffer[4] = bytes[index + 3];
        buffer[5] = bytes[index + 2];
        buffer[6] = bytes[index + 1];
        buffer[7] = bytes[index + 0];
        return BitConverter2.ToDouble(buffer, 0);
    }

    public static short readInt16(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (index < 0 || index + 2 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // Joins the high and low bytes into 16 bits, and the cast reads them as signed, so 0xFF,
        // 0xFE comes back as -2.
        return (short) (((bytes[index] & 0xFF) << 8) | (bytes[index + 1] & 0xFF));
    }
}
