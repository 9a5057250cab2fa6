package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.core.common.imaging.system.BitConverter;
import com.belvovio.parser.internal.core.common.imaging.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.common.imaging.system.exceptions.ArgumentOutOfRangeException;

/**
 * Provides utility methods for reading data from a byte array with BigEndian convention.
 */
public class BigEndianConverter {
    public static void writeInt(int value, byte[] buffer, int offset)
    {
        // The most significant byte is written first; no bounds check, so too short a buffer
        // throws ArrayIndexOutOfBoundsException.
        buffer[offset] = (byte)((value >> 24) & 0xff);
        buffer[offset + 1] = (byte)((value >> 16) & 0xff);
        buffer[offset + 2] = (byte)((value >> 8) & 0xff);
        buffer[offset + 3] = (byte)(value & 0xff);
    }

    public static void writeLong(long value, byte[] buffer, int offset)
    {
        // Writes only the low 32 bits, for example 0x1_0000_0002L is written as 00 00 00 02.
        buffer[offset] = (byte)((value >> 24) & 0xff);
        buffer[offset + 1] = (byte)((value >> 16) & 0xff);
        buffer[offset + 2] = (byte)((value >> 8) & 0xff);
        buffer[offset + 3] = (byte)(value & 0xff);
    }

    public static void writeFloat(float value, byte[] buffer, int offset)
    {
        // The reverse order assumes BitConverter returns little-endian bytes.
        byte[] b = BitConverter.getBytesSingle(value);
        buffer[offset] = b[3];
        buffer[offset + 1] = b[2];
        buffer[offset + 2] = b[1];
        buffer[offset + 3] = b[0];
    }

    public static void writeDouble(double value, byte[] buffer, int offset)
    {
        byte[] b = BitConverter.getBytesDouble(value);
        buffer[offset + 0] = b[7];
        buffer[offset + 1] = b[6];
        buffer[offset + 2] = b[5];
        buffer[offset + 3] = b[4];
        buffer[offset + 4] = b[3];
        buffer[offset + 5] = b[2];
        buffer[offset + 6] = b[1];
        buffer[offset + 7] = b[0];
    }

    public static void writeShort(short value, byte[] buffer, int offset)
    {
        buffer[offset] = (byte)(value >> 8 & 0xff);
        buffer[offset + 1] = (byte)(value & 0xff);
    }

    public static void writeUInt16(int value, byte[] buffer, int offset)
    {
        // The value is masked to 16 bits first, so 70000 is written as 0x1170.
        value = value & 0xFFFF;
        buffer[offset] = (byte)(value >> 8);
        buffer[offset + 1] = (byte)(value & 0xFF);
    }

    /**
     * Returns a 32-bit integer converted from four bytes at a specified position in a byte array.
     *
     * @param bytes
     *            An array of bytes.
     * @param index
     *            The starting position within value.
     * @return A 32-bit integer formed by four bytes beginning at
     *         startIndex.
     */
    public static int readInt(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        return ((bytes[index] & 0xFF) << 24) | ((bytes[index + 1] & 0xFF) << 16)
                | ((bytes[index + 2] & 0xFF) << 8) | (bytes[index + 3] & 0xFF);
    }

    /**
     * Returns a float converted from four bytes at a specified position in a byte array.
     *
     * @param bytes
     *            An array of bytes.
     * @param index
     *            The starting position within value.
     * @return A float formed by four bytes beginning at
     *         startIndex.
     */
    public static float readFloat(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else if (index < 0 || index + 4 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // The bytes are reversed into the little-endian order that BitConverter reads.
        byte[] rbytes = new byte[4];
        rbytes[0] = bytes[index + 3];
        rbytes[1] = bytes[index + 2];
        rbytes[2] = bytes[index + 1];
        rbytes[3] = bytes[index + 0];
        return BitConverter.toSingle(rbytes, 0);
    }

    /**
     * Returns a double converted from eight bytes at a specified position in a byte array.
     *
     * @param bytes
     *            An array of bytes.
     * @param index
     *            The starting position within value.
     * @return A double formed by eight bytes beginning at
     *         startIndex.
     */
    public static double readDouble(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else if (index < 0 || index + 8 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        byte[] rbytes = new byte[8];
        rbytes[0] = bytes[index + 7];
        rbytes[1] = bytes[index + 6];
        rbytes[2] = bytes[index + 5];
        rbytes[3] = bytes[index + 4];
        rbytes[4] = bytes[index + 3];
        rbytes[5] = bytes[index + 2];
        rbytes[6] = bytes[index + 1];
        rbytes[7] = bytes[index + 0];
        return BitConverter.toDouble(rbytes, 0);
    }

    /**
     * Returns a 16-bit signed integer converted from two bytes at a specified position in a byte array.
     *
     * @param bytes
     *            An array of bytes.
     * @param index
     *            The starting position within value.
     * @return A 16-bit signed integer formed by two bytes beginning at startIndex.
     */
    public static short readShort(byte[] bytes, int index) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else if (index < 0 || index + 2 > bytes.length) {
            throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
        }

        // The result is sign-extended by the short cast: FF FE gives -2.
        return (short)(((bytes[index] & 0xFF) << 8) | (bytes[index + 1] & 0xFF));
    }
}
