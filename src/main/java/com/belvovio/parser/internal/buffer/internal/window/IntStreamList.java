/*
 * Exposes a run of 32-bit ints in a Stream as an indexed pixel buffer, with element i at offset +
 * 4 * i. The nested accessor converts each value with ByteConverter through a 4-byte scratch
 * buffer, then seeks the stream and reads or writes that buffer. It holds the buffer's lock for
 * the whole conversion, and also the stream's sync root when the stream is a SynchronizedStream.
 * The constructors either zero-fill n elements or copy a range from another PixelBuffer, and both
 * set the length that every index check uses.
 */
package com.belvovio.parser.internal.buffer.internal.window;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.conversion.ByteConverter;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.types.TypeUtils;
import com.belvovio.parser.internal.primitivearrays.ArrayBase;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.streams.SynchronizedStream;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.io.Stream;

public class IntStreamList implements PixelBuffer {
    private final Stream stream;
    private final IntStreamAccessor accessor;
    private final long offset;
    /**
     * Element count, set by the public constructors and only read afterwards; it is the bound used
     * by checkIndex.
     */
    private long length;

    public IntStreamList(long n, Stream stream, long offset)
    {
        this(stream, offset);
        if (n < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");

        this.length = n;
        long position = offset;
        // The fill value is 0, so a newly created list reads back as all zeros.
        int value = 0;
        // Runs exactly n times, advancing position by 4 bytes per element; an n of 0 writes
        // nothing.
        while (0 < n--)
        {
            accessor.writeInt(value, stream, position);
            position += accessor.getSize();
        }
    }

    /**
     * Copies count ints from collection, starting at offset, into this stream from position on,
     * one element at a time.
     */
    public IntStreamList(PixelBuffer collection, long offset, long count, Stream stream, long position)
    {
        this(stream, position);
        if (collection == null)
            throw new ArgumentNullException("collection", "source collection is null.");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        this.length = count;
        long position1 = position;
        while (0 < count--)
        {
            // offset++ walks the source through getInt while position1 moves on 4 bytes in the
            // destination.
            accessor.writeInt(collection.getInt(offset++), stream, position1);
            position1 += accessor.getSize();
        }
    }

    private IntStreamList(Stream stream, long offset)
    {
        this.stream = stream;
        this.accessor = new IntStreamAccessor();
        this.offset = offset;
    }

    @Override
    public int getLength() {
        return (int) length;
    }

    @Override
    public long getLongLength() {
        return length;
    }

    @Override
    public Integer getItem(int i) {
        return getInt(i);
    }

    @Override
    public void setItem(int i, Integer value) {
        setInt(i, value);
    }

    @Override
    public Integer getItem(long i) {
        return getInt(i);
    }

    @Override
    public void setItem(long i, Integer value) {
        setInt(i, value);
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType castTo() {
        return null;
    }

    @Override
    public ArrayBase getElementInfo() {
        return null;
    }

    @Override
    public final int getInt(int i) {
        checkIndex(i);
        // i is widened to long before the multiply, so the byte offset of a large index stays
        // exact.
        return accessor.readInt(stream, offset + (long) i * accessor.getSize());
    }

    @Override
    public final void setInt(int i, int value) {
        checkIndex(i);
        accessor.writeInt(value, stream, offset + (long) i * accessor.getSize());
    }

    @Override
    public final int getInt(long i) {
        checkIndex(i);
        return accessor.readInt(stream, offset + i * accessor.getSize());
    }

    @Override
    public final void setInt(long i, int value) {
        checkIndex(i);
        accessor.writeInt(value, stream, offset + i * accessor.getSize());
    }

    /**
     * Valid indexes run from 0 to length - 1, so an empty list rejects every index.
     */
    private void checkIndex(long index) {
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
        if (index >= length)
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
    }

    /**
     * Owns a single 4-byte scratch buffer; locking on it keeps concurrent calls through the same
     * accessor from mixing their bytes.
     */
    private static class IntStreamAccessor {
        private final int size;
        private final byte[] buffer;
        private final int defaultValue;

        public IntStreamAccessor() {
            // Serves as both the buffer length and the stride: with offset 8, element 3 starts at
            // 8 + 3 * 4 = 20.
            size = 4;
            buffer = new byte[size];
            defaultValue = 0;
        }

        public final int getSize() {
            return size;
        }

        public final void writeInt(int value, Stream stream, long position) {
            // The buffer lock is taken before the stream lock and held across the encoding, so the
            // bytes written are exactly those just produced.
            synchronized (buffer) {
                ByteConverter.intToBytes(value, buffer, 0);
                if (TypeUtils.isInstanceOf(stream, SynchronizedStream.class)) {
                    synchronized (((SynchronizedStream)stream).getSyncRoot()) {
                        writeBytes(stream, position);
                    }
                } else {
                    writeBytes(stream, position);
                }
            }
        }

        /**
         * Seeks to position and reads 4 bytes; if fewer arrive, for example at end of stream, 0 is
         * returned rather than a decoded partial buffer.
         */
        public final int readInt(Stream stream, long position) {
            synchronized (buffer) {
                boolean isRead;
                if (TypeUtils.isInstanceOf(stream, SynchronizedStream.class)) {
                    synchronized (((SynchronizedStream)stream).getSyncRoot()) {
                        isRead = readBytes(stream, position);
                    }
                } else {
                    isRead = readBytes(stream, position);
                }
                if (!isRead)
                    return defaultValue;
                return ByteConverter.bytesToInt(buffer, 0);
            }
        }

        private void writeBytes(Stream stream, long offset) {
            stream.setPosition(offset);
            stream.write(buffer, 0, size);
        }

        private boolean readBytes(Stream stream, long offset) {
            stream.setPosition(offset);
            // A single read call must fill all 4 bytes; a short read counts as a failure.
            return stream.read(buffer, 0, size) == size;
        }
    }
}
