/*
 * Converts primitive numbers to and from byte sequences, most significant byte first. Integer
 * types are split and rebuilt with shifts and masks, while float and double go through
 * BitConverter2 and have their byte order reversed on both the write side and the read side, so
 * the two directions mirror each other. The *ToBytes methods return new arrays, and the write*
 * methods fill a caller's array at an offset without checking it. The read* methods reject a null
 * array or a range that does not fit before they decode anything.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.core.graphics.base.internal.util.TypeUtils;

public class ByteConverter2
{
    /**
     * Takes the four bytes that BitConverter2.getBytes gives for the float and returns them in
     * reverse order in a new array; readFloat undoes the same reversal.
     */
    public static byte[] floatToBytes(float value)
    {
        byte[] bytes = BitConverter2.getBytes(value);

        byte[] result = new byte[4];

        // Reverse bytes
        result[0] = bytes[3];
        result[1] = bytes[2];
        result[2] = bytes[1];
        result[3] = bytes[0];

        return result;
    }

    /**
     * Works like floatToBytes on the eight bytes of a double; readDouble applies the matching
     * reversal.
     */
    public static byte[] doubleToBytes(double value)
    {
        byte[] bytes = BitConverter2.getBytes(value);

        byte[] result = new byte[8];

        // Reverse bytes
        result[0] = bytes[7];
        result[1] = bytes[6];
        result[2] = bytes[5];
        result[3] = bytes[4];
        result[4] = bytes[3];
        result[5] = bytes[2];
        result[6] = bytes[1];
        result[7] = bytes[0];

        return result;
    }

    /**
     * Writes the most significant byte first, so 0x0102030405060708L gives {01, 02, 03, 04, 05,
     * 06, 07, 08}; a negative value keeps its two's-complement bits, so -1 gives eight 0xFF bytes.
     */
    public static byte[] longToBytes(long value)
    {
        byte[] result = new byte[8];

        result[0] = (byte)((value >> 56) & 0xFF);
        result[1] = (byte)((value >> 48) & 0xFF);
        result[2] = (byte)((value >> 40) & 0xFF);
        result[3] = (byte)((value >> 32) & 0xFF);
        result[4] = (byte)((value >> 24) & 0xFF);
        result[5] = (byte)((value >> 16) & 0xFF);
        result[6] = (byte)((value >> 8) & 0xFF);
        result[7] = (byte)((value) & 0xFF);

        return result;
    }

    /**
     * Yields the same bytes as longToBytes: the last byte has no & 0xFF mask, but the cast to byte
     * already keeps only the low eight bits.
     */
    public static byte[] longToBytesUnchecked(long value)
    {
        byte[] result = new byte[8];

        result[0] = (byte)((value >> 56) & 0xFF);
        result[1] = (byte)((value >> 48) & 0xFF);
        result[2] = (byte)((value >> 40) & 0xFF);
        result[3] = (byte)((value >> 32) & 0xFF);
        result[4] = (byte)((value >> 24) & 0xFF);
        result[5] = (byte)((value >> 16) & 0xFF);
        result[6] = (byte)((value >> 8) & 0xFF);
        result[7] = (byte)(value);

        return result;
    }

    /**
     * Splits the int high byte first, so 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
     */
    public static byte[] intToBytes(int value)
    {
        byte[] result = new byte[4];

        result[0] = (byte)((value >> 24) & 0xFF);
        result[1] = (byte)((value >> 16) & 0xFF);
        result[2] = (byte)((value >> 8) & 0xFF);
        result[3] = (byte)(value);

        return result;
    }

    /**
     * Only the low 32 bits of the long are written, so 0x100000001L gives {00, 00, 00, 01}; higher
     * bits are dropped without an error.
     */
    public static byte[] uintToBytes(long value)
    {
        byte[] result = new byte[4];

        result[0] = (byte)(((value & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
        result[1] = (byte)(((value & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
        result[2] = (byte)(((value & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
        result[3] = (byte)((value));

        return result;
    }

    /**
     * The signed shift fills the high byte with copies of the sign bit, so -2 gives {0xFF, 0xFE}.
     */
    public static byte[] shortToBytes(short value)
    {
        byte[] result = new byte[2];

        result[0] = (byte)(value >> 8);
        result[1] = (byte)(value);

        return result;
    }

    /**
     * The value is masked to 16 bits before the shift, so upper bits are lost: 0x12345 gives
     * {0x23, 0x45}.
     */
    public static byte[] ushortToBytes(int value)
    {
        byte[] result = new byte[2];

        result[0] = (byte)((value & 0xFFFF) >> 8);
        result[1] = (byte)((value));

        return result;
    }

    /**
     * Writes eight bytes at index through index+7 in the same order as longToBytes. There is no
     * range check, so a short array raises ArrayIndexOutOfBoundsException, and the bytes before
     * the failing position are already written.
     */
    public static void writeLong(long value, byte[] bytes, int index)
    {
        bytes[index + 0] = (byte)((value >> 56) & 0xFF);
        bytes[index + 1] = (byte)((value >> 48) & 0xFF);
        bytes[index + 2] = (byte)((value >> 40) & 0xFF);
        bytes[index + 3] = (byte)((value >> 32) & 0xFF);
        bytes[index + 4] = (byte)((value >> 24) & 0xFF);
        bytes[index + 5] = (byte)((value >> 16) & 0xFF);
        bytes[index + 6] = (byte)((value >> 8) & 0xFF);
        bytes[index + 7] = (byte)((value) & 0xFF);
    }

    /**
     * Produces the same bytes as writeLong; on the final byte the cast alone keeps the low eight
     * bits.
     */
    public static void writeLongUnchecked(long value, byte[] bytes, int index)
    {
        bytes[index + 0] = (byte)((value >> 56) & 0xFF);
        bytes[index + 1] = (byte)((value >> 48) & 0xFF);
        bytes[index + 2] = (byte)((value >> 40) & 0xFF);
        bytes[index + 3] = (byte)((value >> 32) & 0xFF);
        bytes[index + 4] = (byte)((value >> 24) & 0xFF);
        bytes[index + 5] = (byte)((value >> 16) & 0xFF);
        bytes[index + 6] = (byte)((value >> 8) & 0xFF);
        bytes[index + 7] = (byte)(value);
    }

    /**
     * The four-byte counterpart of writeLong: it uses the layout of intToBytes and likewise has no
     * range check.
     */
    public static void writeInt(int value, byte[] bytes, int index)
    {
        bytes[index + 0] = (byte)((value >> 24) & 0xFF);
        bytes[index + 1] = (byte)((value >> 16) & 0xFF);
        bytes[index + 2] = (byte)((value >> 8) & 0xFF);
        bytes[index + 3] = (byte)(value);
    }

    /**
     * Writes the low 32 bits of value at index through index+3, in the same way as uintToBytes.
     */
    public static void writeUInt(long value, byte[] bytes, int index)
    {
        bytes[index + 0] = (byte)(((value & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
        bytes[index + 1] = (byte)(((value & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
        bytes[index + 2] = (byte)(((value & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
        bytes[index + 3] = (byte)((value));
    }

    /**
     * Mirrors floatToBytes, but places the reversed bytes into the caller's array starting at
     * index.
     */
    public static void writeFloat(float value, byte[] bytes, int index)
    {
        byte[] reverse = BitConverter2.getBytes(value);
        bytes[index] = reverse[3];
        bytes[index + 1] = reverse[2];
        bytes[index + 2] = reverse[1];
        bytes[index + 3] = reverse[0];
    }

    /**
     * Mirrors doubleToBytes, placing the eight reversed bytes starting at index.
     */
    public static void writeDouble(double value, byte[] bytes, int index)
    {
        byte[] reverse = BitConverter2.getBytes(value);
        bytes[index + 0] = reverse[7];
        bytes[index + 1] = reverse[6];
        bytes[index + 2] = reverse[5];
        bytes[index + 3] = reverse[4];
        bytes[index + 4] = reverse[3];
        bytes[index + 5] = reverse[2];
        bytes[index + 6] = reverse[1];
        bytes[index + 7] = reverse[0];
    }

    /**
     * Two-byte write in the layout of shortToBytes; writeUShort below first masks its int to 16
     * bits.
     */
    public static void writeShort(short value, byte[] bytes, int index)
    {
        bytes[index + 0] = (byte)(value >> 8);
        bytes[index + 1] = (byte)(value);
    }

    public static void writeUShort(int value, byte[] bytes, int index)
    {
        bytes[index + 0] = (byte)((value & 0xFFFF) >> 8);
        bytes[index + 1] = (byte)(value);
    }

    public static long readLong(byte[] bytes, int index)
    {
        // Both checks run before any byte is read: null first, then the index must be non-negative
        // and index+8 must not exceed the length.
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || index + 8 > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // Each byte is masked with 0xFFL before the shift; without the mask a byte such as 0x80
        // would sign-extend to 0xFFFFFFFFFFFFFF80 and set every higher bit in the OR.
        return ((bytes[index + 0] & 0xFFL) << 56) |
                ((bytes[index + 1] & 0xFFL) << 48) |
                ((bytes[index + 2] & 0xFFL) << 40) |
                ((bytes[index + 3] & 0xFFL) << 32) |
                ((bytes[index + 4] & 0xFFL) << 24) |
                ((bytes[index + 5] & 0xFFL) << 16) |
                ((bytes[index + 6] & 0xFFL) << 8) |
                (bytes[index + 7] & 0xFFL);
    }

    /**
     * Validates the same way as readLong and builds the same high-byte-first layout, but each byte
     * passes through TypeUtils.toLong before it is shifted.
     */
    public static long readLongChecked(byte[] bytes, int index)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || index + 8 > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        return (TypeUtils.toLong(bytes[index + 0], 6) << 56) |
                (TypeUtils.toLong(bytes[index + 1], 6) << 48) |
                (TypeUtils.toLong(bytes[index + 2], 6) << 40) |
                (TypeUtils.toLong(bytes[index + 3], 6) << 32) |
                (TypeUtils.toLong(bytes[index + 4], 6) << 24) |
                (TypeUtils.toLong(bytes[index + 5], 6) << 16) |
                (TypeUtils.toLong(bytes[index + 6], 6) << 8) |
                TypeUtils.toLong(bytes[index + 7], 6);
    }

    public static int readInt(byte[] bytes, int index)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || index + 4 > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // {0x12, 0x34, 0x56, 0x78} at index 0 gives 0x12345678; a first byte of 0x80 or above
        // gives a negative int because bit 31 ends up set.
        return ((bytes[index + 0] & 0xFF) << 24) |
                ((bytes[index + 1] & 0xFF) << 16) |
                ((bytes[index + 2] & 0xFF) << 8) |
                (bytes[index + 3] & 0xFF);
    }

    public static float readFloat(byte[] bytes, int index)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || index + 4 > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // Copies the four bytes in reverse into a new buffer, undoing the reversal done by
        // writeFloat and floatToBytes, before BitConverter2.toSingle decodes them.
        byte[] reversed = new byte[4];
        reversed[0] = bytes[index + 3];
        reversed[1] = bytes[index + 2];
        reversed[2] = bytes[index + 1];
        reversed[3] = bytes[index + 0];

        return BitConverter2.toSingle(reversed, 0);
    }

    public static double readDouble(byte[] bytes, int index)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || index + 8 > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // The eight-byte form of the reversal in readFloat, matching writeDouble and
        // doubleToBytes.
        byte[] reversed = new byte[8];
        reversed[0] = bytes[index + 7];
        reversed[1] = bytes[index + 6];
        reversed[2] = bytes[index + 5];
        reversed[3] = bytes[index + 4];
        reversed[4] = bytes[index + 3];
        reversed[5] = bytes[index + 2];
        reversed[6] = bytes[index + 1];
        reversed[7] = bytes[index + 0];

        return BitConverter2.toDouble(reversed, 0);
    }

    public static long readUInt(byte[] bytes, int index)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || index + 4 > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // The int is built as in readInt, then widened and masked with 0xFFFFFFFFL, so {FF, FF,
        // FF, FF} gives 4294967295 rather than -1.
        return (((bytes[index + 0] & 0xFF) << 24) |
                ((bytes[index + 1] & 0xFF) << 16) |
                ((bytes[index + 2] & 0xFF) << 8) |
                (bytes[index + 3] & 0xFF)) & 0xFFFFFFFFL;
    }

    public static short readShort(byte[] bytes, int index)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || index + 2 > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // The cast to short restores the sign, so {0xFF, 0xFE} gives -2.
        return (short)(((bytes[index + 0] & 0xFF) << 8) |
                (bytes[index + 1] & 0xFF));
    }

    public static int readUShort(byte[] bytes, int index)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }

        if (index < 0 || index + 2 > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("index", "The index falls outside the bytes array.");
        }

        // Returns the same two bytes as an unsigned value in the range 0 to 65535, so {0xFF, 0xFE}
        // gives 65534.
        return (((bytes[index + 0] & 0xFF) << 8) |
                (bytes[index + 1] & 0xFF)) & 0xFFFF;
    }
}
