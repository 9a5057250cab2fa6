/*
 * Reads arrays of 16-bit, 32-bit and float values and fixed-length strings from a StreamReader2,
 * and aligns a stream's position. The array readers grow their buffer in steps instead of
 * allocating the full count at once, and they return an array whose length is exactly count. The
 * string helpers turn bytes into text through AsciiEncoding.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile5;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;

import java.util.Arrays;

/**
 * Utility for reading primitive arrays from binary streams.
 */
public class PrimitiveArrayReader {

    /**
     * This caps the first allocation, so a large count does not allocate its whole array before
     * any data has been read.
     */
    private static final int INITIAL_CAPACITY = 1024;

    private static int checkCount(long count) {
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("count");
        }
        return (int) count;
    }

    /**
     * Doubles the capacity, never below 1 and never above count. For a count of 3000 the buffer
     * grows from 1024 to 2048 and then to 3000, so the returned array has exactly count elements.
     */
    private static int nextCapacity(int current, int count) {
        return (int) Math.min(Math.max((long) current << 1, 1L), (long) count);
    }

    public static short[] readShortArray(int count, StreamReader2 reader) {
        checkCount(count);
        // A count of 0 gives an empty array and no reads.
        short[] arr = new short[Math.min(count, INITIAL_CAPACITY)];
        for (int i = 0; i < count; ++i) {
            if (i == arr.length) {
                arr = Arrays.copyOf(arr, nextCapacity(arr.length, count));
            }
            arr[i] = reader.readInt16();
        }
        return arr;
    }

    public static int[] readIntArray(int count, StreamReader2 reader) {
        checkCount(count);
        int[] arr = new int[Math.min(count, INITIAL_CAPACITY)];
        for (int i = 0; i < count; ++i) {
            if (i == arr.length) {
                arr = Arrays.copyOf(arr, nextCapacity(arr.length, count));
            }
            // Each element holds an unsigned 16-bit value, from 0 to 65535.
            arr[i] = reader.readUInt16();
        }
        return arr;
    }

    public static long[] readLongArray(long count, StreamReader2 reader) {
        // Masking makes the value non-negative, so only counts above Integer.MAX_VALUE are
        // rejected.
        int length = checkCount(count & 0xffffffffL);
        long[] arr = new long[Math.min(length, INITIAL_CAPACITY)];
        for (int i = 0; i < length; ++i) {
            if (i == arr.length) {
                arr = Arrays.copyOf(arr, nextCapacity(arr.length, length));
            }
            arr[i] = reader.readUInt32();
        }
        return arr;
    }

    /**
     * Moves forward by align minus the remainder. At position 10 with align 4, the remainder is 2,
     * so the stream moves 2 bytes to 12. A position already on a boundary is left unchanged.
     */
    public static void alignStream(SeekableStream strm, int align) {
        int alignNumber = (int) (strm.getPosition() % align);
        if (alignNumber > 0) {
            strm.seek(align - alignNumber, 1);
        }
    }

    public static float[] readFloatArray(int count, StreamReader2 reader) {
        checkCount(count);
        float[] arr = new float[Math.min(count, INITIAL_CAPACITY)];
        for (int i = 0; i < count; ++i) {
            if (i == arr.length) {
                arr = Arrays.copyOf(arr, nextCapacity(arr.length, count));
            }
            arr[i] = reader.readSingle();
        }
        return arr;
    }

    public static float[] readFloatArrayLong(long count, StreamReader2 reader) {
        // The long is cast to int, which keeps only its low 32 bits. A count of 4294967301 becomes
        // 5.
        return readFloatArray((int) count, reader);
    }

    public static String readString(int count, StreamReader2 reader) {
        // Reads two bytes per count. The shift is done in long, so checkCount can reject a product
        // above Integer.MAX_VALUE before it wraps. A count of 5 reads 10 bytes.
        byte[] bytes = reader.readBytes(checkCount((long) count << 1));
        return AsciiEncoding.getInstance().getString(bytes);
    }

    public static String readStringLong(long count, StreamReader2 reader) {
        return readString((int) count, reader);
    }

    public static String decodeUtf16(byte[] bytes) {
        // Without a double-zero pair, end stays at the full length, keeping every byte.
        int end = bytes.length;
        // Only pairs that start at even offsets are tested. In bytes {65,0,0,0}, end becomes 2. In
        // {65,0,0}, the last byte has no partner and is kept.
        for (int i = 0; i < bytes.length - 1; i += 2) {
            if ((bytes[i] & 0xff) == 0 && (bytes[i + 1] & 0xff) == 0) {
                end = i;
                break;
            }
        }
        return AsciiEncoding.getInstance().getString(bytes, 0, end);
    }

    public static String encodeUtf16(short[] shorts) {
        // Each short is written low byte first, then high byte. The value 0x0141 gives the bytes
        // 0x41 and 0x01.
        byte[] bytes = new byte[shorts.length << 1];
        for (int i = 0; i < shorts.length; ++i) {
            bytes[i << 1] = (byte) (shorts[i]);
            bytes[(i << 1) + 1] = (byte) (shorts[i] >> 8);
        }
        return AsciiEncoding.getInstance().getString(bytes);
    }
}
