package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.core.imaging.engine.internal.binary.StreamReader;
import com.belvovio.parser.internal.core.imaging.engine.system.Array;
import com.belvovio.parser.internal.core.imaging.engine.system.BitConverter;
import com.belvovio.parser.internal.core.imaging.engine.system.io.Stream;

import java.util.Arrays;

/**
 * ICC profile tag reader helper.
 */
public class TagReader {
    private StreamReader reader;

    /**
     * Instantiates a new tag reader.
     *
     * @param stream The stream.
     */
    public TagReader(Stream stream) {
        // The reader always starts at the stream's beginning, so offsets read later are absolute
        // within the stream.
        stream.setPosition(0);
        this.reader = new StreamReader(stream);
    }

    /**
     * Read 1 byte value.
     *
     * @return The value.
     */
    public byte readByte() {
        return this.reader.readByte();
    }

    /**
     * Read 16-bit value.
     *
     * @return The value.
     */
    public int readUInt16() {
        int tmp = this.reader.readUInt16();
        // The underlying reader yields the bytes in the opposite order; swapping them gives the
        // big-endian value, e.g. stored bytes 0x12 0x34 come back as 0x1234.
        return toScaledUInt16(tmp);
    }

    /**
     * Read 32-bit value.
     *
     * @return The value.
     */
    public long readUInt32() {
        long tmp = this.reader.readUInt32();
        // Reverses all four bytes so the value is read as big-endian.
        return reverseUInt32(tmp);
    }

    /**
     * Read 64-bit value.
     *
     * @return Value.
     */
    public long readUInt64() {
        long tmp = this.reader.readUInt64();
        // Reverses all eight bytes so the value is read as big-endian.
        return reverseUInt64(tmp);
    }

    /**
     * Read bytes.
     *
     * @param length The byte count.
     * @return The byte array.
     */
    public byte[] readBytes(int length) {
        return this.reader.readBytes(length);
    }

    /**
     * Read byte float values.
     *
     * @param length Values count.
     * @return Float values.
     */
    public float[] readByteFloats(int length) {
        // Starts small and grows by doubling, so a huge declared count costs memory only as values
        // are actually read; a read past the end fails before a large array is allocated.
        float[] ret = new float[Math.min(length, INITIAL_CAPACITY)];
        int idx = 0;
        while (idx < length) {
            if (idx == ret.length) {
                ret = grow(ret, length);
            }
            float tmp = TypeHelper.castToFloat(readByte(), 6);
            // Maps a byte 0..255 onto 0..1, e.g. 255 gives 1.0 and 128 gives about 0.502.
            ret[idx] = tmp / 255.f;
            idx++;
        }
        return ret;
    }

    /**
     * Read 16-bit fixed float values.
     *
     * @param length Values count.
     * @return Float values.
     */
    public float[] readUInt16Floats(int length) {
        // Same bounded growth as the byte variant; a count of 0 returns an empty array.
        float[] ret = new float[Math.min(length, INITIAL_CAPACITY)];
        for (int i = 0; i < length; i++) {
            if (i == ret.length) {
                ret = grow(ret, length);
            }
            float tmp = TypeHelper.castToFloat(readUInt16(), 8);
            // Maps 0..65535 onto 0..1, e.g. 32768 gives about 0.50001.
            ret[i] = tmp / 65535.f;
        }

        return ret;
    }

    /**
     * Read 32-bit fixed-point float values.
     *
     * @param length Values count.
     * @return Float values.
     */
    public float[] readFixed16Floats(int length) {
        float[] ret = new float[length];
        for (int i = 0; i < length; i++) {
            // Signed 15.16 fixed point: 0x00010000 gives 1.0, 0xFFFF0000 gives -1.0. The array is
            // sized from the count up front, unlike the growing readers.
            ret[i] = (float) TypeHelper.castToInt32(readUInt32(), 10) / 65536.f;
        }

        return ret;
    }

    /**
     * Read 32-bit values.
     *
     * @param length The values count.
     * @return Values read.
     */
    public long[] readUInt32s(int length) {
        long[] ret = new long[length];
        for (int i = 0; i < length; i++) {
            ret[i] = readUInt32();
        }

        return ret;
    }

    private static final int INITIAL_CAPACITY = 1024;

    private static float[] grow(float[] values, int length) {
        // Doubles capacity but never past the requested length, e.g. 1024 to 2048, or to 1500 if
        // that is the count; the long math keeps the doubling from overflowing int.
        return Arrays.copyOf(values, (int) Math.min((long) length, 2L * values.length));
    }

    private static int toScaledUInt16(int value) {
        byte[] bytes = BitConverter.getBytesUInt16(value);
        value = ((TypeHelper.castToInt32(bytes[0], 6) << 8) | TypeHelper.castToInt32(bytes[1], 6));
        return TypeHelper.castToUInt16(value, 9);
    }

    private static long reverseUInt32(long value) {
        byte[] bytes = BitConverter.getBytesUInt32(value);
        Array.reverse(Array.boxing(bytes));
        return BitConverter.toUInt32(bytes, 0);
    }

    private static long reverseUInt64(long value) {
        byte[] bytes = BitConverter.getBytesUInt64(value);
        Array.reverse(Array.boxing(bytes));
        return BitConverter.toUInt64(bytes, 0);
    }

    public long getPosition2() {
        return this.reader.getBaseStream().getPosition();
    }

    public void setPosition2(long value) {
        this.reader.getBaseStream().setPosition(value);
    }
}
