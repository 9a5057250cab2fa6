/*
 * Reads typed values and arrays at absolute positions from a window of a byte array or from a
 * DwgOutputStream, without keeping a read cursor of its own. Each multi-byte reader computes a
 * byte count, fetches the bytes through readBytes and readInto, and decodes them through the
 * protected to* methods, so a subclass can change decoding by overriding those. readInto clamps
 * each request to the window length and, in stream mode, seeks under the stream's sync root and
 * then restores the previous position. The throwOnError flag only decides whether a negative
 * element count throws or makes an array reader return null.
 */
package com.belvovio.parser.internal.c.a.p.internal.binaryio;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ConvertUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bytes.ByteArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.SynchronizedStream;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.imaging.tiff.frame.LongRational;
import com.belvovio.parser.internal.imaging.tiff.frame.IntRational;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;

public class BinaryReader {
    private static final String countParamName = "count";
    private static final String negativeCountMessage = "Total bytes count is negative. ";

    /**
     * Set only by the stream constructor; when it is non-null, data is null and reads go through
     * seeks on this stream.
     */
    private DwgOutputStream stream;

    /**
     * Backing array in array mode and null in stream mode; readInto and slice test it for null to
     * choose their path.
     */
    private final byte[] data;
    /**
     * Start of the window within data; reader positions are relative to it, so with offset 10 a
     * read at position 5 copies from data[15]. It stays 0 in stream mode.
     */
    private int offset;
    /**
     * Window size in bytes, used to clamp reads; in stream mode it is the stream length taken once
     * at construction.
     */
    private final long length;
    /**
     * Defaults to true and only governs the negative-count checks in the typed array readers;
     * readInto's own argument checks throw regardless.
     */
    private boolean throwOnError = true;

    /**
     * Covers the whole array; a null array passes length 0 so the three-argument constructor
     * reports the null itself.
     */
    public BinaryReader(byte[] data) {
        this(data, 0, (data != null) ? data.length : 0);
    }

    /**
     * The window runs from index to the end of the array, so a 16-byte array with index 4 gives a
     * length of 12.
     */
    public BinaryReader(byte[] data, int index) {
        this(data, index, (data != null) ? data.length - index : 0);
    }

    public BinaryReader(byte[] array, int index, int count) {
        if (array == null) {
            throw new ArgumentNullException("data");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("startIndex", "The start index should be positive number.");
        }
        // An index equal to array.length is accepted when count is 0, giving an empty window at
        // the end of the array.
        if (index >= array.length && count > 0) {
            throw new ArgumentOutOfRangeException("startIndex", "The start index should be less than the byte array data length.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("dataLength", "The data length should be positive number.");
        }

        // With the checks above this keeps offset + length within the array, which the copy in
        // readInto relies on.
        if (index + count > array.length) {
            throw new ArgumentOutOfRangeException("dataLength", "The data length is out of byte array bounds.");
        }

        data = array;
        offset = index;
        length = count;
    }

    /**
     * In stream mode the window starts at stream position 0 and offset keeps its default of 0.
     */
    public BinaryReader(DwgOutputStream stream) {
        this.stream = stream;
        data = null;
        length = stream.getLength();
    }

    public long getLength() {
        return length;
    }

    public boolean getThrowOnError() {
        return throwOnError;
    }

    public void setThrowOnError(boolean value) {
        throwOnError = value;
    }

    /**
     * Copies up to totalCount bytes from window position srcStartIndex into bytes at
     * destSatrtIndex and returns how many were actually copied; destination bytes beyond that
     * count are left untouched.
     */
    public long readInto(byte[] bytes, int destSatrtIndex, long srcStartIndex, long totalCount) {
        if (bytes == null) {
            throw new ArgumentNullException("array");
        }
        // Compared with the requested totalCount, not the clamped count, so a destination too
        // small for the full request is rejected even when fewer bytes would be copied.
        if (totalCount + destSatrtIndex > bytes.length) {
            throw new ArgumentOutOfRangeException("count", "The number of bytes to retrieve exceeds the array bounds.");
        }
        if (srcStartIndex < 0) {
            throw new ArgumentOutOfRangeException("position", "Incorrect position specified. Must be positive number.");
        }

        long calculatedIndex = offset + srcStartIndex;
        // clamp the count so that reading stops at the end of the data
        long count = MathUtils.max(0L, totalCount - MathUtils.max(0L, srcStartIndex + totalCount - length));
        // Worked example: length 100, srcStartIndex 90 and totalCount 20 give an overrun of 10 and
        // a count of 10, while srcStartIndex 120 with totalCount 20 gives max(0, -20) = 0.
        if (data != null)
            System.arraycopy(data, (int) calculatedIndex, bytes, destSatrtIndex, (int) count);
        else {
            // Holding the stream's sync root makes the save, seek, read and restore sequence a
            // single step for other code that locks the same root.
            synchronized (stream.getSyncRoot()) {
                long position = stream.getPosition();
                // No offset is added here because offset is 0 in stream mode.
                stream.seek(srcStartIndex, 0);
                // A short read is an error here whatever throwOnError is set to.
                if (stream.read(bytes, destSatrtIndex, (int) count) != count) {
                    throw new ArgumentOutOfRangeException("count", StringUtils.concat(new String[]{"Cannot read ", ConvertUtils.toString(count), " bytes from stream."}));
                }
                // Puts the position back so reading through this class does not move the stream
                // for other users.
                stream.setPosition(position);
            }
        }

        return count;
    }

    /**
     * The array is sized for the full totalCount even when readInto clamps, so a read running past
     * the window end ends in zero bytes: with length 10, readBytes(8, 4) gives two data bytes and
     * then two zeros.
     */
    public byte[] readBytes(long startIndex, long totalCount) {
        byte[] result = new byte[(int) totalCount];
        readInto(result, 0, startIndex, totalCount);
        return result;
    }

    /**
     * Reads a one-element array and unwraps it; the other scalar readers follow the same pattern
     * and fall back to 0 or null when the array is null or not exactly one element long.
     */
    public double readDouble(long position) {
        double[] res = readDoubles(position, 1);
        return ((res != null) && (res.length == 1)) ? res[0] : 0;
    }

    public double[] readDoubles(long position, long count) {
        double[] result = null;
        // Eight bytes per double; a negative count gives a negative byte count, which either
        // throws or, with throwOnError off, leaves result null.
        long bytesCount = count * (Double.SIZE / Byte.SIZE);
        if (bytesCount < 0) {
            if (throwOnError)
                throw new ArgumentOutOfRangeException(countParamName, StringUtils.concat(new String[]{negativeCountMessage, ConvertUtils.toString(count), "x8=", ConvertUtils.toString(bytesCount)}));
        }
        else {
            byte[] bytes = readBytes(position, bytesCount);
            if (bytes != null)
                result = toDoubles(bytes);
        }
        return result;
    }

    public float readFloat(long position) {
        float[] res = readFloats(position, 1);
        return ((res != null) && (res.length == 1)) ? res[0] : 0;
    }

    public float[] readFloats(long position, long count) {
        float[] result = null;
        long bytesCount = count * (Float.SIZE / Byte.SIZE);
        if (bytesCount < 0) {
            if (throwOnError)
                throw new ArgumentOutOfRangeException(countParamName, StringUtils.concat(new String[]{negativeCountMessage, ConvertUtils.toString(count), "x4=", ConvertUtils.toString(bytesCount)}));
        }
        else {
            byte[] bytes = readBytes(position, bytesCount);
            if (bytes != null)
                result = toFloats(bytes);
        }
        return result;
    }

    public LongRational readRational(long offset) {
        LongRational[] res = readRationals(offset, 1);
        return ((res != null) && (res.length == 1)) ? res[0] : null;
    }

    public IntRational readIntPair(long offset) {
        IntRational[] res = readIntPairs(offset, 1);
        return ((res != null) && (res.length == 1)) ? res[0] : null;
    }

    /**
     * Each rational takes eight bytes, read as two four-byte values.
     */
    public LongRational[] readRationals(long offset, long count) {
        LongRational[] results = null;
        long bytesCount = count * (Double.SIZE / Byte.SIZE);
        if (bytesCount < 0) {
            if (throwOnError)
                throw new ArgumentOutOfRangeException(countParamName, StringUtils.concat(new String[]{negativeCountMessage, ConvertUtils.toString(count), "x8=", ConvertUtils.toString(bytesCount)}));
        }
        else {
            byte[] bytes = readBytes(offset, bytesCount);
            if (bytes != null) {
                // The 8 * count bytes become 2 * count values, and rational i takes values 2i and
                // 2i+1, so a count of 2 pairs (v0, v1) and (v2, v3).
                long[] vals = toLongs(bytes);
                results = new LongRational[(int) count];
                for (int i = 0; i < count; i++) {
                    LongRational rational = new LongRational(vals[i * 2], vals[(i * 2) + 1]);
                    results[i] = rational;
                }
            }
        }
        return results;
    }

    /**
     * Same eight-byte layout as readRationals, but the two four-byte values go through toInts and
     * are kept as signed ints.
     */
    public IntRational[] readIntPairs(long offset, long count) {
        IntRational[] results = null;
        long bytesCount = count * (Double.SIZE / Byte.SIZE);
        if (bytesCount < 0) {
            if (throwOnError) {
                throw new ArgumentOutOfRangeException(countParamName, StringUtils.concat(new String[]{negativeCountMessage, ConvertUtils.toString(count), "x8=", ConvertUtils.toString(bytesCount)}));
            }
        }
        else {
            byte[] bytes = readBytes(offset, bytesCount);
            if (bytes != null) {
                int[] vals = toInts(bytes);
                results = new IntRational[(int) count];

                for (int i = 0; i < count; i++) {
                    IntRational rational = new IntRational(vals[i * 2], vals[(i * 2) + 1]);
                    results[i] = rational;
                }
            }
        }
        return results;
    }

    /**
     * The byte comes straight from readBytes with no converter step.
     */
    public byte readByte(long position) {
        byte[] bytes = readByteArray(position, 1);
        return ((bytes != null) && (bytes.length == 1)) ? bytes[0] : 0;
    }

    public byte[] readByteArray(long position, long count) {
        return readBytes(position, count);
    }

    public int readInt(long position) {
        int[] res = readInts(position, 1);
        return ((res != null) && (res.length == 1)) ? res[0] : 0x0;
    }

    public int[] readInts(long position, long count) {
        int[] result = null;
        long bytesCount = count * (Integer.SIZE / Byte.SIZE);
        if (bytesCount < 0) {
            if (throwOnError)
                throw new ArgumentOutOfRangeException(countParamName, StringUtils.concat(new String[]{negativeCountMessage, ConvertUtils.toString(count), "x4=", ConvertUtils.toString(bytesCount)}));
        }
        else {
            byte[] bytes = readBytes(position, bytesCount);
            if (bytes != null)
                result = toInts(bytes);
        }
        return result;
    }

    public short readShort(long position) {
        short[] res = readShorts(position, 1);
        return ((res != null) && (res.length == 1)) ? res[0] : 0;
    }

    public short[] readShorts(long position, long count) {
        short[] shorts = null;
        long bytesCount = count * (Short.SIZE / Byte.SIZE);
        if (bytesCount < 0) {
            if (throwOnError)
                throw new ArgumentOutOfRangeException(countParamName, StringUtils.concat(new String[]{negativeCountMessage, ConvertUtils.toString(count), "x2=", ConvertUtils.toString(bytesCount)}));
        }
        else {
            byte[] bytes = readBytes(position, bytesCount);
            if (bytes != null)
                shorts = toShorts(bytes);
        }
        return shorts;
    }

    public long readLong(long position) {
        long[] res = readLongs(position, 1);
        return ((res != null) && (res.length == 1)) ? res[0] : 0;
    }

    public long[] readLongs(long position, long count) {
        long[] result = null;
        // each value is stored in four bytes
        long bytesCount = count * (Integer.SIZE / Byte.SIZE);
        if (bytesCount < 0) {
            if (throwOnError)
                throw new ArgumentOutOfRangeException(countParamName, StringUtils.concat(new String[]{negativeCountMessage, ConvertUtils.toString(count), "x4=", ConvertUtils.toString(bytesCount)}));
        }
        else {
            byte[] bytes = readBytes(position, bytesCount);
            if (bytes != null)
                result = toLongs(bytes);
        }
        return result;
    }

    /**
     * Two bytes per value, widened to int by toUnsignedShorts.
     */
    public int readUnsignedShort(long position) {
        int[] res = readUnsignedShorts(position, 1);
        return ((res != null) && (res.length == 1)) ? res[0] : 0;
    }

    public int[] readUnsignedShorts(long position, long count) {
        int[] result = null;
        long bytesCount = count * (Short.SIZE / Byte.SIZE);
        if (bytesCount < 0) {
            if (throwOnError)
                throw new ArgumentOutOfRangeException(countParamName, StringUtils.concat(new String[]{negativeCountMessage, ConvertUtils.toString(count), "x2=", ConvertUtils.toString(bytesCount)}));
        }
        else {
            byte[] bytes = readBytes(position, bytesCount);
            if (bytes != null)
                result = toUnsignedShorts(bytes);
        }
        return result;
    }

    /**
     * Returns a stream that starts at window position offset; the parameter offset hides the
     * field, which is reached as this.offset.
     */
    public DwgOutputStream slice(long offset) {
        synchronized (SynchronizedStream.syncRootOf((stream == null) ? null : stream.getBaseStream())) {
            if (data != null) {
                // Example: slicing at 20 a reader built over an array with index 10 and count 50
                // wraps 30 bytes starting at data[30].
                int resultLength = (int) (length - offset);
                MemoryStream2 slice = new MemoryStream2(data, this.offset + (int) offset, resultLength);
                return new DwgOutputStream(slice, true);
            }
            else {
                // In stream mode the reader's stream is positioned at offset and the slice is
                // built on that stream's base stream.
                stream.seek(offset, 0);
                DataStream slice = stream.getBaseStream();
                return new DwgOutputStream(slice);
            }
        }
    }

    /**
     * Reads from start up to the window end, so with length 40 and start 10 the count is 30.
     */
    public final String readStringFrom(long start) {
        return readString(start, length - start);
    }

    /**
     * Decoding runs on the zero-filled array from readBytes, so a range that runs past the end
     * also decodes its trailing zero bytes.
     */
    public final String readString(long start, long count) {
        byte[] bytes = readBytes(start, count);
        return Encoding2.getDefault().getString(bytes);
    }

    protected double[] toDoubles(byte[] data) {
        return ByteArrayConverter.DEFAULT.toDoubles(data);
    }

    protected float[] toFloats(byte[] data) {
        return ByteArrayConverter.DEFAULT.toFloats(data);
    }

    protected int[] toInts(byte[] data) {
        return ByteArrayConverter.DEFAULT.toInts(data);
    }

    protected short[] toShorts(byte[] data) {
        return ByteArrayConverter.DEFAULT.toShorts(data);
    }

    /**
     * For empty input the shared EmptyArrays.LONGS is returned without calling the converter;
     * otherwise each four bytes become one long through the converter's unsigned-int conversion.
     */
    protected long[] toLongs(byte[] data) {
        long[] res = EmptyArrays.LONGS;
        if (data.length != 0)
            res = ByteArrayConverter.DEFAULT.toUnsignedInts(data);
        return res;
    }

    /**
     * Empty input likewise returns the shared EmptyArrays.INTS, so every empty result is the same
     * array object.
     */
    protected int[] toUnsignedShorts(byte[] data) {
        int[] res = EmptyArrays.INTS;
        if (data.length != 0) {
            res = ByteArrayConverter.DEFAULT.toUnsignedShorts(data);
        }
        return res;
    }
}
