/*
 * Holds a fixed-length list of shorts in a DataStream from a base offset onward, with each element
 * taking the codec's element size in bytes. Index checks against count come first, then the
 * position baseOffset + index * elementSize is computed and a private codec reads or writes
 * through its own buffer. The codec locks its buffer, and the sync root of a SyncStream, for the
 * whole seek-and-transfer. Both public constructors fill every element on creation, with zeros or
 * with values from another ShortList, and a short read yields 0.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.PrimitiveArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.SyncStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * Short list that is stored in stream.
 */
public class ShortStreamList implements ShortList {
    private final DataStream stream;
    /**
     * Position of the first element; later elements follow at steps of the codec's element size.
     */
    private final long baseOffset;
    private final ShortCodec codec;
    /**
     * Count of elements, set once by a public constructor; checkIndex treats it as the exclusive
     * upper bound.
     */
    private long count;

    public ShortStreamList(long count, DataStream stream, long offset) {
        // Runs the private constructor first so the codec exists before the zero-fill below.
        this(stream, offset);

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");

        this.count = count;
        // Writes a zero short into each of the count slots, stepping pos by the element size;
        // count 0 writes nothing.
        long pos = offset;
        for (long i = 0; i < count; i++) {
            codec.writeShort((short) 0, stream, pos);
            pos += codec.getElementSize();
        }
    }

    /**
     * Offset and count are int here, and the source is read through getShort(int), unlike the
     * long-based int and float copy constructors.
     */
    public ShortStreamList(ShortList collection, int offset, int count, DataStream stream, long baseOffset) {
        this(stream, baseOffset);

        // Argument checks come before any write, so a rejected call leaves the stream untouched.
        if (collection == null)
            throw new ArgumentNullException("collection", "source collection is null.");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset",
                    "offset is less than the lower bound of specified collection.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        this.count = count;
        // Example: offset 1, count 2 copies source items 1 and 2 into the first two slots from
        // baseOffset.
        long pos = baseOffset;
        while (count-- > 0) {
            codec.writeShort(collection.getShort(offset++), stream, pos);
            pos += codec.getElementSize();
        }
    }

    /**
     * One codec per list; the codec's buffer lock therefore serialises only this list's calls.
     */
    private ShortStreamList(DataStream stream, long baseOffset) {
        this.stream = stream;
        this.codec = new ShortCodec();
        this.baseOffset = baseOffset;
    }

    @Override
    public final int size() {
        // Narrowing to int drops the high bits of count; longSize gives it whole.
        return (int) this.count;
    }

    @Override
    public final long longSize() {
        return this.count;
    }

    public Short getBoxedShort(int index) {
        return this.getShort(index);
    }

    @Override
    public void setBoxedShort(int index, Short obj) {
        // A null obj throws NullPointerException on unboxing before the write.
        this.setShort(index, obj);
    }

    public Short getBoxedShortAt(long index) {
        return this.getShortAt(index);
    }

    @Override
    public void setBoxedShortAt(long index, Short obj) {
        this.setShortAt(index, obj);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getData() {
        // Returns null since the values live only in the stream.
        return null;
    }

    @Override
    public PrimitiveArray getElementInfo() {
        return null;
    }

    @Override
    public final short getShort(int index) {
        checkIndex(index);
        // index * elementSize is computed in long arithmetic, like the int and float lists.
        return this.codec.readShort(this.stream, this.baseOffset + (long) index * this.codec.getElementSize());
    }

    @Override
    public final void setShort(int index, short value) {
        checkIndex(index);
        this.codec.writeShort(value, this.stream, this.baseOffset + (long) index * this.codec.getElementSize());
    }

    @Override
    public final short getShortAt(long index) {
        checkIndex(index);
        // Long index variant; the multiplication is already in long arithmetic.
        return this.codec.readShort(this.stream, this.baseOffset + index * this.codec.getElementSize());
    }

    @Override
    public final void setShortAt(long index, short value) {
        checkIndex(index);
        this.codec.writeShort(value, this.stream, this.baseOffset + index * this.codec.getElementSize());
    }

    /**
     * Accepts 0 to count - 1 only; an empty list rejects every index.
     */
    private void checkIndex(long index) {
        if (index < 0)
            throw new ArgumentOutOfRangeException("index",
                    "specified index is less than the lower bound of this collection.");
        if (index >= this.count)
            throw new ArgumentOutOfRangeException("index",
                    "specified index is greater than the higher bound of this collection.");
    }

    @Override
    public Object getObject(long index) {
        return (Object) getBoxedShortAt(index);
    }

    @Override
    public Object getObjectAt(int index) {
        return (Object) getBoxedShort(index);
    }

    private static class ShortCodec {
        private final int elementSize;
        /**
         * Value returned when a read delivers fewer than elementSize bytes.
         */
        private final short defaultValue;
        private final byte[] buffer;

        /**
         * Initializes a new instance of the ShortCodec class.
         */
        public ShortCodec() {
            // Element size comes from TypeUtils.getAlignedSize, and the buffer, each write length
            // and every read length all use that same size.
            this.elementSize = TypeUtils.getAlignedSize(7);
            this.buffer = new byte[elementSize];
            this.defaultValue = 0;
        }

        /**
         * Gets the size of the element in bytes.
         *
         * @return Size of the element.
         */
        public final int getElementSize() {
            return this.elementSize;
        }

        /**
         * Writes the specified value to the specified data stream.
         *
         * @param value The value.
         * @param stream The data stream.
         * @param pos The position.
         */
        public final void writeShort(short value, DataStream stream, long pos) {
            // The buffer lock spans encoding and writing so concurrent callers cannot overwrite
            // the bytes in between; the sync root is always taken second.
            synchronized (this.buffer) {
                ByteConverter2.writeShort(value, this.buffer, 0);
                // A stream that is not a SyncStream is accessed with no stream-level lock.
                if (TypeUtils.isInstanceOf(stream, SyncStream.class)) {
                    SyncStream sstream = (SyncStream) stream;
                    synchronized (sstream.getSyncRoot()) {
                        this.writeBuffer(stream, pos);
                    }
                } else
                    this.writeBuffer(stream, pos);
            }
        }

        /**
         * Reads the value from specified data stream.
         *
         * @param stream The data stream.
         * @param pos The position of the value.
         * @return Value from the stream.
         */
        public final short readShort(DataStream stream, long pos) {
            synchronized (this.buffer) {
                boolean fillOk;
                if (TypeUtils.isInstanceOf(stream, SyncStream.class)) {
                    SyncStream sstream = (SyncStream) stream;
                    synchronized (sstream.getSyncRoot()) {
                        fillOk = this.readBuffer(stream, pos);
                    }
                } else
                    fillOk = this.readBuffer(stream, pos);

                // A short read returns 0 rather than decoding stale buffer bytes.
                if (!fillOk)
                    return this.defaultValue;
                return ByteConverter2.readShort(this.buffer, 0);
            }
        }

        private void writeBuffer(DataStream stream, long pos) {
            // Always seeks first, so earlier stream users cannot shift where the element lands.
            stream.setPosition(pos);
            stream.write(this.buffer, 0, this.elementSize);
        }

        private boolean readBuffer(DataStream stream, long pos) {
            stream.setPosition(pos);
            // Succeeds only when the whole element was read.
            return stream.read(this.buffer, 0, this.elementSize) == this.elementSize;
        }
    }
}
