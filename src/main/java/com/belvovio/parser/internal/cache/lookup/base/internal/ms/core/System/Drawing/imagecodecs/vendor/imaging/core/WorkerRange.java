package com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.BitConverter2;

/**
 * Provides utility methods for reading and writing primitive values in big-endian format.
 */
public class WorkerRange {

    /**
     * Convert float to bytes array (big endian).
     *
     * @param value The value.
     * @return Bytes array
     */
    public static byte[] floatToBytesBigEndian(float value) {
        // The four bytes of BitConverter2.getBytes are reversed here, so the output is big-endian
        // only if that method returns little-endian bytes.
        byte[] temp = BitConverter2.getBytes(value);
        byte[] retVal = new byte[4];
        retVal[0] = temp[3];
        retVal[1] = temp[2];
        retVal[2] = temp[1];
        retVal[3] = temp[0];

        return retVal;
    }

    /**
     * Convert double to bytes array (big endian).
     *
     * @param value The value.
     * @return Bytes array
     */
    public static byte[] doubleToBytesBigEndian(double value) {
        // The eight bytes are reversed, the same way as in floatToBytesBigEndian, and this rests
        // on the same little-endian assumption.
        byte[] temp = BitConverter2.getBytes(value);
        byte[] retVal = new byte[8];
        retVal[0] = temp[7];
        retVal[1] = temp[6];
        retVal[2] = temp[5];
        retVal[3] = temp[4];
        retVal[4] = temp[3];
        retVal[5] = temp[2];
        retVal[6] = temp[1];
        retVal[7] = temp[0];

        return retVal;
    }

    /**
     * Convert long to bytes array (big endian).
     *
     * @param value The value.
     * @return Bytes array
     */
    public static byte[] longToBytesBigEndian(long value) {
        byte[] b = new byte[8];
        // The most significant byte goes first. For example, 0x0102030405060708L gives bytes 01 02
        // 03 04 05 06 07 08.
        b[0] = (byte) (value >> 56 & 0xFF);
        b[1] = (byte) (value >> 48 & 0xFF);
        b[2] = (byte) (value >> 40 & 0xFF);
        b[3] = (byte) (value >> 32 & 0xFF);
        b[4] = (byte) (value >> 24 & 0xFF);
        b[5] = (byte) (value >> 16 & 0xFF);
        b[6] = (byte) (value >> 8 & 0xFF);
        b[7] = (byte) (value & 0xFF);
        return b;
    }

    /**
     * Convert long to bytes array (big endian).
     *
     * @param value The value.
     * @return Bytes array
     */
    public static byte[] longToBytesBigEndianAlt(long value) {
        // This is identical to longToBytesBigEndian, so both must stay in step if either one
        // changes.
        byte[] b = new byte[8];
        b[0] = (byte) (value >> 56 & 0xFF);
        b[1] = (byte) (value >> 48 & 0xFF);
        b[2] = (byte) (value >> 40 & 0xFF);
        b[3] = (byte) (value >> 32 & 0xFF);
        b[4] = (byte) (value >> 24 & 0xFF);
        b[5] = (byte) (value >> 16 & 0xFF);
        b[6] = (byte) (value >> 8 & 0xFF);
        b[7] = (byte) (value & 0xFF);
        return b;
    }

    /**
     * Convert int to bytes array (big endian).
     *
     * @param value The value.
     * @return Bytes array
     */
    public static byte[] intToBytesBigEndian(int value) {
        byte[] b = new byte[4];
        // The shift is arithmetic, but the mask keeps each byte exact for negative values too. For
        // example, -1 gives FF FF FF FF.
        b[0] = (byte) (value >> 24 & 0xFF);
        b[1] = (byte) (value >> 16 & 0xFF);
        b[2] = (byte) (value >> 8 & 0xFF);
        b[3] = (byte) (value & 0xFF);
        return b;
    }

    /**
     * Convert uint32 to bytes array (big endian).
     *
     * @param value The value.
     * @return Bytes array
     */
    public static byte[] uint32ToBytesBigEndian(long value) {
        byte[] b = new byte[4];
        // Masking to the low 32 bits means values outside the uint32 range wrap. For example,
        // 0x1_0000_0001L writes 00 00 00 01.
        b[0] = (byte) (((value & 0xFFFFFFFFL) >> 24) & 0xFF);
        b[1] = (byte) (((value & 0xFFFFFFFFL) >> 16) & 0xFF);
        b[2] = (byte) (((value & 0xFFFFFFFFL) >> 8) & 0xFF);
        b[3] = (byte) ((value & 0xFFFFFFFFL) & 0xFF);
        return b;
    }

    /**
     * Convert short to bytes array (big endian).
     *
     * @param value The value.
     * @return Bytes array
     */
    public static byte[] shortToBytesBigEndian(short value) {
        byte[] b = new byte[2];
        // The cast to byte keeps only the low 8 bits, so the sign extension from the shift does
        // not matter. For example, (short) -2 gives FE FE... actually FF FE.
        b[0] = (byte) (value >> 8);
        b[1] = (byte) value;
        return b;
    }

    /**
     * Convert ushort to bytes array (big endian).
     *
     * @param value The value.
     * @return Bytes array
     */
    public static byte[] ushortToBytesBigEndian(int value) {
        byte[] b = new byte[2];
        // Only the low 16 bits are written. For example, 0x12345 gives 23 45, and -1 gives FF FF.
        b[0] = (byte) ((value & 0xFFFF) >> 8);
        b[1] = (byte) (value & 0xFFFF);
        return b;
    }

    /**
     * Writes the long value into byte array in big-endian format.
     *
     * @param value  The value.
     * @param bytes  The destination byte array.
     * @param offset The offset in destination byte array.
     */
    public static void writeLongBigEndian(long value, byte[] bytes, int offset) {
        // There is no null or bounds check, unlike the read methods. A short array throws
        // ArrayIndexOutOfBoundsException after it has been partly written.
        bytes[offset] = (byte) (value >> 56 & 0xFF);
        bytes[offset + 1] = (byte) (value >> 48 & 0xFF);
        bytes[offset + 2] = (byte) (value >> 40 & 0xFF);
        bytes[offset + 3] = (byte) (value >> 32 & 0xFF);
        bytes[offset + 4] = (byte) (value >> 24 & 0xFF);
        bytes[offset + 5] = (byte) (value >> 16 & 0xFF);
        bytes[offset + 6] = (byte) (value >> 8 & 0xFF);
        bytes[offset + 7] = (byte) (value & 0xFF);
    }

    /**
     * Writes the long value into byte array in big-endian format.
     *
     * @param value  The value.
     * @param bytes  The destination byte array.
     * @param offset The offset in destination byte array.
     */
    public static void writeLongBigEndianAlt(long value, byte[] bytes, int offset) {
        // This is identical to writeLongBigEndian.
        bytes[offset] = (byte) (value >> 56 & 0xFF);
        bytes[offset + 1] = (byte) (value >> 48 & 0xFF);
        bytes[offset + 2] = (byte) (value >> 40 & 0xFF);
        bytes[offset + 3] = (byte) (value >> 32 & 0xFF);
        bytes[offset + 4] = (byte) (value >> 24 & 0xFF);
        bytes[offset + 5] = (byte) (value >> 16 & 0xFF);
        bytes[offset + 6] = (byte) (value >> 8 & 0xFF);
        bytes[offset + 7] = (byte) (value & 0xFF);
    }

    /**
     * Writes the int value into byte array in big-endian format.
     *
     * @param value  The value.
     * @param bytes  The destination byte array.
     * @param offset The offset in destination byte array.
     */
    public static void writeIntBigEndian(int value, byte[] bytes, int offset) {
        // The caller must leave room for four bytes starting at offset. Nothing is checked before
        // writing.
        bytes[offset] = (byte) (value >> 24 & 0xFF);
        bytes[offset + 1] = (byte) (value >> 16 & 0xFF);
        bytes[offset + 2] = (byte) (value >> 8 & 0xFF);
        bytes[offset + 3] = (byte) (value & 0xFF);
    }

    /**
     * Writes the uint32 value into byte array in big-endian format.
     *
     * @param value  The value.
     * @param bytes  The destination byte array.
     * @param offset The offset in destination byte array.
     */
    public static void writeUInt32BigEndian(long value, byte[] bytes, int offset) {
        // Only the low 32 bits of value are written, matching uint32ToBytesBigEndian.
        bytes[offset] = (byte) (((value & 0xFFFFFFFFL) >> 24) & 0xFF);
        bytes[offset + 1] = (byte) (((value & 0xFFFFFFFFL) >> 16) & 0xFF);
        bytes[offset + 2] = (byte) (((value & 0xFFFFFFFFL) >> 8) & 0xFF);
        bytes[offset + 3] = (byte) ((value & 0xFFFFFFFFL) & 0xFF);
    }

    /**
     * Writes the float value into byte array in big-endian format.
     *
     * @param value  The value.
     * @param bytes  The destination byte array.
     * @param offset The offset in destination byte array.
     */
    public static void writeFloatBigEndian(float value, byte[] bytes, int offset) {
        // The bytes are reversed into place, with the same little-endian assumption as
        // floatToBytesBigEndian.
        byte[] temp = BitConverter2.getBytes(value);

        bytes[offset] = temp[3];
        bytes[offset + 1] = temp[2];
        bytes[offset + 2] = temp[1];
        bytes[offset + 3] = temp[0];
    }

    /**
     * Writes the double value into byte array in big-endian format.
     *
     * @param value  The value.
     * @param bytes  The destination byte array.
     * @param offset The offset in destination byte array.
     */
    public static void writeDoubleBigEndian(double value, byte[] bytes, int offset) {
        // The bytes are reversed into place, with the same little-endian assumption as
        // doubleToBytesBigEndian.
        byte[] temp = BitConverter2.getBytes(value);
        bytes[offset + 0] = temp[7];
        bytes[offset + 1] = temp[6];
        bytes[offset + 2] = temp[5];
        bytes[offset + 3] = temp[4];
        bytes[offset + 4] = temp[3];
        bytes[offset + 5] = temp[2];
        bytes[offset + 6] = temp[1];
        bytes[offset + 7] = temp[0];
    }

    /**
     * Writes the short value into byte array in big-endian format.
     *
     * @param value  The value.
     * @param bytes  The destination byte array.
     * @param offset The offset in destination byte array.
     */
    public static void writeShortBigEndian(short value, byte[] bytes, int offset) {
        bytes[offset] = (byte) (value >> 8);
        bytes[offset + 1] = (byte) value;
    }

    /**
     * Writes the ushort value into byte array in big-endian format.
     *
     * @param value  The value.
     * @param bytes  The destination byte array.
     * @param offset The offset in destination byte array.
     */
    public static void writeUShortBigEndian(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) ((value & 0xFFFF) >> 8);
        bytes[offset + 1] = (byte) (value & 0xFFFF);
    }

    /**
     * Reads the long value from a byte array in big-endian format.
     *
     * @param bytes  The source byte array.
     * @param offset The offset in the source byte array.
     */
    public static long readLongBigEndian(byte[] bytes, int offset) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        // Offset plus 8 could overflow for offsets near Integer.MAX_VALUE and then pass this
        // check. Within normal array sizes, it rejects any read that would go past the end.
        if ((offset < 0) || ((offset + 8) > bytes.length)) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // Each byte is masked after widening, so a negative byte does not smear ones across the
        // higher bits.
        return (((long) bytes[offset] & (long) 0xFF) << 56)
               | (((long) bytes[offset + 1] & (long) 0xFF) << 48)
               | (((long) bytes[offset + 2] & (long) 0xFF) << 40)
               | (((long) bytes[offset + 3] & (long) 0xFF) << 32)
               | (((long) bytes[offset + 4] & (long) 0xFF) << 24)
               | (((long) bytes[offset + 5] & (long) 0xFF) << 16)
               | (((long) bytes[offset + 6] & (long) 0xFF) << 8)
               | ((long) bytes[offset + 7] & (long) 0xFF);
    }

    /**
     * Reads the long value from a byte array in big-endian format.
     *
     * @param bytes  The source byte array.
     * @param offset The offset in the source byte array.
     */
    public static long readLongBigEndianAlt(byte[] bytes, int offset) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((offset < 0) || ((offset + 8) > bytes.length)) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // This is identical to readLongBigEndian.
        return (((long) bytes[offset] & (long) 0xFF) << 56)
               | (((long) bytes[offset + 1] & (long) 0xFF) << 48)
               | (((long) bytes[offset + 2] & (long) 0xFF) << 40)
               | (((long) bytes[offset + 3] & (long) 0xFF) << 32)
               | (((long) bytes[offset + 4] & (long) 0xFF) << 24)
               | (((long) bytes[offset + 5] & (long) 0xFF) << 16)
               | (((long) bytes[offset + 6] & (long) 0xFF) << 8)
               | ((long) bytes[offset + 7] & (long) 0xFF);
    }

    /**
     * Reads the int value from a byte array in big-endian format.
     *
     * @param bytes  The source byte array.
     * @param offset The offset in the source byte array.
     */
    public static int readIntBigEndian(byte[] bytes, int offset) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((offset < 0) || ((offset + 4) > bytes.length)) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // Without the 0xFF masks, a byte such as (byte) 0x80 would sign-extend and corrupt every
        // higher byte.
        return ((bytes[offset] & 0xFF) << 24)
               | ((bytes[offset + 1] & 0xFF) << 16)
               | ((bytes[offset + 2] & 0xFF) << 8)
               | (bytes[offset + 3] & 0xFF);
    }

    /**
     * Reads the float value from a byte array in big-endian format.
     *
     * @param bytes  The source byte array.
     * @param offset The offset in the source byte array.
     */
    public static float readFloatBigEndian(byte[] bytes, int offset) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((offset < 0) || ((offset + 4) > bytes.length)) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // The bytes are reversed into little-endian order for BitConverter2.toSingle. This mirrors
        // writeFloatBigEndian, so the two round-trip.
        byte[] temp = new byte[4];
        temp[0] = bytes[offset + 3];
        temp[1] = bytes[offset + 2];
        temp[2] = bytes[offset + 1];
        temp[3] = bytes[offset + 0];

        return BitConverter2.toSingle(temp, 0);
    }

    /**
     * Reads the double value from a byte array in big-endian format.
     *
     * @param bytes  The source byte array.
     * @param offset The offset in the source byte array.
     */
    public static double readDoubleBigEndian(byte[] bytes, int offset) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((offset < 0) || ((offset + 8) > bytes.length)) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        byte[] temp = new byte[8];
        temp[0] = bytes[offset + 7];
        temp[1] = bytes[offset + 6];
        temp[2] = bytes[offset + 5];
        temp[3] = bytes[offset + 4];
        temp[4] = bytes[offset + 3];
        temp[5] = bytes[offset + 2];
        temp[6] = bytes[offset + 1];
        temp[7] = bytes[offset + 0];

        return BitConverter2.toDouble(temp, 0);
    }

    /**
     * Reads the uint32 value from a byte array in big-endian format.
     *
     * @param bytes  The source byte array.
     * @param offset The offset in the source byte array.
     */
    public static long readUInt32BigEndian(byte[] bytes, int offset) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((offset < 0) || ((offset + 4) > bytes.length)) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // The int result can be negative, so the mask to 0xFFFFFFFFL yields the unsigned value.
        // For example, FF FF FF FF gives 4294967295, not -1.
        return (((bytes[offset] & 0xFF) << 24)
                | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8)
                | (bytes[offset + 3] & 0xFF)) & 0xFFFFFFFFL;
    }

    /**
     * Reads the short value from a byte array in big-endian format.
     *
     * @param bytes  The source byte array.
     * @param offset The offset in the source byte array.
     */
    public static short readShortBigEndian(byte[] bytes, int offset) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((offset < 0) || ((offset + 2) > bytes.length)) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // The cast to short restores the sign. For example, FF FE gives -2.
        return (short) (((bytes[offset] & 0xFF) << 8)
                        | ((bytes[offset + 1] & 0xFF)));
    }

    /**
     * Reads the ushort value from a byte array in big-endian format.
     *
     * @param bytes  The source byte array.
     * @param offset The offset in the source byte array.
     */
    public static int readUShortBigEndian(byte[] bytes, int offset) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        if ((offset < 0) || ((offset + 2) > bytes.length)) {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // The result is not cast back, so it stays in 0 to 65535. For example, FF FE gives 65534.
        return ((bytes[offset] & 0xFF) << 8)
               | (bytes[offset + 1] & 0xFF);
    }

}
