/*
 * Exposes a run of floats in a Stream as an indexed float array, with element i at offset + i *
 * the accessor's element size in bytes. The nested accessor converts each value with ByteConverter
 * through its own scratch buffer, then seeks the stream and reads or writes that buffer. It holds
 * the buffer's lock for the whole conversion, and also the stream's sync root when the stream is a
 * SynchronizedStream. The constructors either fill n elements with the float default or copy a
 * range from another FloatArrayReader, and both set the length that every index check uses.
 */
package com.belvovio.parser.internal.buffer.internal.window;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.conversion.ByteConverter;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.types.TypeUtils;
import com.belvovio.parser.internal.primitivearrays.ArrayBase;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.streams.SynchronizedStream;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.io.Stream;

public class FloatStreamList implements FloatArrayReader {
    private final Stream stream;
    private final FloatStreamAccessor accessor;
    private final long offset;
    /**
     * Element count, set by the public constructors and only read afterwards; it is the bound used
     * by checkIndex.
     */
    private long length;

    public FloatStreamList(long n, Stream stream, long offset)
    {
        this(stream, offset);
        if (n < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");

        this.length = n;
        long position = offset;
        // The fill value is whatever TypeUtils reports as the default for float, unboxed from a
        // Float.
        float value = (Float) TypeUtils.defaultValueOf(float.class);
        // Writes n elements back to back, advancing one element size each time; an n of 0 writes
        // nothing.
        while (0 < n--)
        {
            accessor.writeFloat(value, stream, position);
            position += accessor.getSize();
        }
    }

    /**
     * Copies count floats from collection, starting at offset, into this stream from position on,
     * one element at a time.
     */
    public FloatStreamList(FloatArrayReader collection, long offset, long count, Stream stream, long position)
    {
        this(stream, position);
        if (collection == null)
            throw new ArgumentNullException("collection", "source collection is null.");

        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        length = count;
        long position1 = position;
        while (0 < count--)
        {
            // Each value is read from the source through getFloat and written into its own slot;
            // offset++ walks the source while position1 moves on by one element size.
            accessor.writeFloat(collection.getFloat(offset++), stream, position1);
            position1 += accessor.getSize();
        }
    }

    private FloatStreamList(Stream stream, long offset)
    {
        this.stream = stream;
        this.accessor = new FloatStreamAccessor();
        this.offset = offset;
    }

    @Override
    public final int getLength() {
        return (int) length;
    }

    @Override
    public final long getLongLength() {
        return length;
    }

    @Override
    public Float getItem(int i) {
        return getFloat(i);
    }

    @Override
    public void setItem(int i, Float value) {
        setFloat(i, value);
    }

    @Override
    public Float getItem(long i) {
        return getFloat(i);
    }

    @Override
    public void setItem(long i, Float value) {
        setFloat(i, value);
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
    public final float getFloat(int i) {
        checkIndex(i);
        // i is widened to long before the multiply, so the byte offset of a large index stays
        // exact.
        return accessor.readFloat(stream, offset + (long) i * accessor.getSize());
    }

    @Override
    public final void setFloat(int i, float value) {
        checkIndex(i);
        accessor.writeFloat(value, stream, offset + (long) i * accessor.getSize());
    }

    @Override
    public final float getFloat(long i) {
        checkIndex(i);
        return accessor.readFloat(stream, offset + i * accessor.getSize());
    }

    @Override
    public final void setFloat(long i, float value) {
        checkIndex(i);
        accessor.writeFloat(value, stream, offset + i * accessor.getSize());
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
     * Owns a single scratch buffer of one element's size; locking on it keeps concurrent calls
     * through the same accessor from mixing their bytes.
     */
    private static class FloatStreamAccessor {
        private final int size;
        private final byte[] buffer;
        private final float defaultValue;

        public FloatStreamAccessor() {
            // Element size in bytes as reported by TypeUtils.sizeOf; both the buffer length and
            // every stride in the enclosing list use it.
            size = TypeUtils.sizeOf(13);
            buffer = new byte[size];
            defaultValue = 0.0f;
        }

        public final int getSize() {
            return size;
        }

        public final void writeFloat(float value, Stream stream, long position) {
            // The buffer lock is taken before the stream lock and held across the encoding, so the
            // bytes written are exactly those just produced.
            synchronized (buffer) {
                ByteConverter.floatToBytes(value, buffer, 0);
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
         * Seeks to position and reads one element's bytes; if fewer than size bytes arrive, for
         * example at end of stream, 0.0f is returned rather than a decoded partial buffer.
         */
        public final float readFloat(Stream stream, long position) {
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
                return ByteConverter.bytesToFloat(buffer, 0);
            }
        }

        private void writeBytes(Stream stream, long offset) {
            stream.setPosition(offset);
            stream.write(buffer, 0, size);
        }

        private boolean readBytes(Stream stream, long offset) {
            stream.setPosition(offset);
            // A single read call must fill the whole buffer; a short read counts as a failure.
            return stream.read(buffer, 0, size) == size;
        }
    }
}
