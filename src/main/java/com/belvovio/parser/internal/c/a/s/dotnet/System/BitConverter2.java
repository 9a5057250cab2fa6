/*
 * Thin static adapter that passes every numeric read and write on to EndianBitConverter, with true
 * as the final flag on each of those calls. Readers take a byte index and pass it on multiplied by
 * eight (startIndex << 3). The unsigned 16- and 32-bit readers widen the signed result and mask
 * off the sign extension. Writers pass the value, or only its low 16 or 32 bits in the numbered
 * variants. The hex helpers copy the requested slice before formatting it as upper-case,
 * hyphen-separated text.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.internal.conversion.EndianBitConverter;

/**
 * Converts base data types to an array of bytes, and an array of bytes to base data types.
 */
public class BitConverter2 {
    public static int ToUInt16(byte[] value, int startIndex) {
        // The signed 16-bit result is widened to int and masked with 65535, so a stored -1 comes
        // back as 65535 rather than -1.
        return (int)(EndianBitConverter.toInt16(value, startIndex << 3, true) & 65535);
    }

    public static long ToUInt32(byte[] value, int startIndex) {
        // Masking with 4294967295L keeps only the low 32 bits of the widened result, so a stored
        // -1 reads as 4294967295.
        return EndianBitConverter.toInt32(value, startIndex << 3, true) & 4294967295L;
    }

    public static long ToInt64(byte[] value, int startIndex) {
        return EndianBitConverter.toInt64(value, startIndex << 3, true);
    }

    public static int ToInt32(byte[] value, int startIndex) {
        return EndianBitConverter.toInt16(value, startIndex << 3, true);
    }

    public static int ToInt32Value(byte[] value, int startIndex) {
        return EndianBitConverter.toInt32(value, startIndex << 3, true);
    }

    public static long ToUInt64(byte[] value, int startIndex) {
        // A long has no room for a mask, so the signed result is returned as is; stored values at
        // or above 2^63 read as negative numbers.
        return EndianBitConverter.toInt64(value, startIndex << 3, true);
    }

    public static char ToChar(byte[] value, int startIndex) {
        return (char)EndianBitConverter.toInt16(value, startIndex << 3, true);
    }

    public static float ToSingle(byte[] value, int startIndex) {
        return EndianBitConverter.toSingle(value, startIndex << 3, true);
    }

    public static double ToDouble(byte[] value, int startIndex) {
        return EndianBitConverter.toDouble(value, startIndex << 3, true);
    }

    public static byte[] GetBytes(Boolean value) {
        byte[] result = new byte[1];
        // Unboxing a null Boolean here throws NullPointerException.
        result[0] = (byte) (value ? 1 : 0);
        return result;
    }

    public static byte[] GetBytes(char value) {
        // The char is narrowed to short first, so it is written exactly as GetBytes(short) would
        // write it; char 65535 and short -1 give the same bytes.
        return GetBytes((short) value);
    }

    public static byte[] GetBytes(double value) {
        return EndianBitConverter.getBytes(value, true);
    }

    public static byte[] GetBytes(float value) {
        return EndianBitConverter.getBytes(value, true);
    }

    public static byte[] GetBytes(short value) {
        return EndianBitConverter.getBytes(value, true);
    }

    public static byte[] GetBytes2(int value) {
        // Only the low 16 bits are written: 0x12345 is written as the short 0x2345.
        return EndianBitConverter.getBytes((short)(value & 0xffff), true);
    }

    public static byte[] GetBytes(int value) {
        return EndianBitConverter.getBytes(value, true);
    }

    public static byte[] GetBytes3(long value) {
        // Only the low 32 bits are written, so 0x100000001L produces the same bytes as the int 1.
        return EndianBitConverter.getBytes((int) (value & 0xffffffffL), true);
    }

    public static byte[] GetBytes(long value) {
        return EndianBitConverter.getBytes(value, true);
    }

    public static byte[] GetBytes2(long value) {
        return EndianBitConverter.getBytes(value, true);
    }

    public static String ToHexString(byte[] value) {
        return ToHexString(value, 0);
    }

    public static String ToHexString(byte[] value, int startIndex) {
        // The slice runs from startIndex to the end of the array; a startIndex past the end makes
        // the length negative, and new byte[length] then throws NegativeArraySizeException.
        return ToHexString(value, startIndex, value.length - startIndex);
    }

    public static String ToHexString(byte[] value, int startIndex, int length) {
        byte[] data = new byte[length];
        // Copying isolates the requested range so the formatter sees only those bytes; an
        // out-of-range start or length makes System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(value, startIndex, data, 0, length);
        return EndianBitConverter.toHexString(data, EndianBitConverter.HexCase.UPPER, EndianBitConverter.Separator.HYPHEN, false, EndianBitConverter.Layout.DEFAULT);
    }

    public static long ToInt64(double value) {
        // Writes the double with GetBytes and reads those bytes back as a long from index 0,
        // reinterpreting them as an integer rather than rounding the number.
        return BitConverter2.ToUInt64(BitConverter2.GetBytes(value), 0);
    }
}
