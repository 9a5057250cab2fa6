package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.BitConverter on a little-endian machine, as .NET runs on.
 */
public final class BitConverter {

    private BitConverter() {
    }

    /**
     * The four bytes of a UInt32 (held in a long), low byte first.
     */
    public static byte[] getBytesUInt32(long value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int toInt32(byte[] value, int startIndex) {
        check(value, startIndex, 4);
        return (value[startIndex] & 0xFF) | (value[startIndex + 1] & 0xFF) << 8
                | (value[startIndex + 2] & 0xFF) << 16 | (value[startIndex + 3] & 0xFF) << 24;
    }

    public static long toInt64(byte[] value, int startIndex) {
        check(value, startIndex, 8);
        return (toInt32(value, startIndex) & 0xFFFFFFFFL) | ((long) toInt32(value, startIndex + 4) << 32);
    }

    /**
     * The checks of .NET: a start outside the array, or too few bytes after it, throws.
     */
    private static void check(byte[] value, int startIndex, int size) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (startIndex < 0 || startIndex >= value.length) {
            throw new ArgumentOutOfRangeException("startIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");
        }
        if (startIndex > value.length - size) {
            throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length.");
        }
    }
}
