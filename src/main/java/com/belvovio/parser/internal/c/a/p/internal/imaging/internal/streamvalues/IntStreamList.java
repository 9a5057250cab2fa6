/*
 * Gives a fixed-length list of ints stored as consecutive 4-byte elements in a DataStream,
 * starting at a base offset. Element i sits at baseOffset + i * 4. Every access is bounds-checked
 * against count and then routed through a private codec that owns a 4-byte buffer. The codec holds
 * the buffer lock, and also the sync root when the stream is a SyncStream, across its
 * seek-and-transfer. Both public constructors write all count elements into the stream straight
 * away, either as zeros or as values copied from another IntList. A short read returns 0.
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
 * Integer list that is stored in stream.
 */
public class IntStreamList implements IntList {
    private final DataStream stream;
    /**
     * Stream position of element 0.
     */
    private final long baseOffset;
    private final IntCodec codec;
    /**
     * Exclusive upper bound for indexes; assigned once in a public constructor.
     */
    private long count;

    /**
     * Initializes a new instance of the IntStreamList class.
     *
     * @param count The number of items.
     * @param stream The stream
     * @param offset The offset.
     */
    public IntStreamList(long count, DataStream stream, long offset) {
        // The private constructor runs first, so stream, base offset and codec are ready for the
        // writes below.
        this(stream, offset);

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");

        this.count = count;
        // Clears the region by writing count zeros, e.g. count 3 at offset 40 writes at 40, 44 and
        // 48; count 0 writes nothing.
        long pos = offset;
        for (long i = 0; i < count; i++) {
            codec.writeInt(0, stream, pos);
            pos += codec.getElementSize();
        }
    }

    /**
     * Initializes a new instance of the IntStreamList class.
     *
     * @param collection The collection.
     * @param offset The offset.
     * @param count The number of items.
     * @param stream The stream
     * @param baseOffset The base offset.
     */
    public IntStreamList(IntList collection, long offset, long count, DataStream stream, long baseOffset) {
        // A null collection or a negative offset or count throws before anything reaches the
        // stream.
        this(stream, baseOffset);

        if (collection == null)
            throw new ArgumentNullException("collection", "source collection is null.");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset",
                    "offset is less than the lower bound of specified collection.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        this.count = count;
        // Copies count items starting at collection index offset; e.g. offset 5, count 2,
        // baseOffset 0 writes source items 5 and 6 at positions 0 and 4.
        long pos = baseOffset;
        while (count-- > 0) {
            codec.writeInt(collection.getIntAt(offset++), stream, pos);
            pos += codec.getElementSize();
        }
    }

    /**
     * A new IntCodec per list means the buffer lock only orders calls made through this list.
     */
    private IntStreamList(DataStream stream, long baseOffset) {
        this.stream = stream;
        this.codec = new IntCodec();
        this.baseOffset = baseOffset;
    }

    @Override
    public int size() {
        // The cast to int truncates counts above Integer.MAX_VALUE; longSize keeps the full count.
        return (int) this.count;
    }

    @Override
    public long longSize() {
        return this.count;
    }

    public Integer getBoxedInt(int index) {
        return this.getInt(index);
    }

    @Override
    public void setBoxedInt(int index, Integer obj) {
        // Unboxing a null obj throws NullPointerException before any check or write.
        this.setInt(index, obj);
    }

    public Integer getBoxedIntAt(long index) {
        return this.getIntAt(index);
    }

    @Override
    public void setBoxedIntAt(long index, Integer obj) {
        this.setIntAt(index, obj);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getData() {
        // Always null: no array backs the list, only stream bytes.
        return null;
    }

    @Override
    public PrimitiveArray getElementInfo() {
        return null;
    }

    @Override
    public final int getInt(int index) {
        checkIndex(index);
        // The cast makes the multiplication long, so large indexes do not wrap around int.
        return this.codec.readInt(this.stream, this.baseOffset + (long) index * this.codec.getElementSize());
    }

    @Override
    public final void setInt(int index, int value) {
        checkIndex(index);
        this.codec.writeInt(value, this.stream, this.baseOffset + (long) index * this.codec.getElementSize());
    }

    @Override
    public final int getIntAt(long index) {
        checkIndex(index);
        // Same offset rule for long indexes: index 10 at base 8 reads bytes 48 to 51.
        return this.codec.readInt(this.stream, this.baseOffset + index * this.codec.getElementSize());
    }

    @Override
    public final void setIntAt(long index, int value) {
        checkIndex(index);
        this.codec.writeInt(value, this.stream, this.baseOffset + index * this.codec.getElementSize());
    }

    /**
     * Rejects negatives and anything at or past count; an empty list accepts no index.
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
        return (Object) getBoxedIntAt(index);
    }

    @Override
    public Object getObjectAt(int index) {
        return (Object) getBoxedInt(index);
    }

    private static class IntCodec {

        private final int elementSize;
        private final byte[] buffer;
        /**
         * Returned by readInt when fewer than 4 bytes could be read.
         */
        private final int defaultValue;

        /**
         * Initializes a new instance of the IntCodec class.
         */
        public IntCodec() {
            this.elementSize = 4;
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
         * Writes the value to the specified data stream.
         *
         * @param value The value.
         * @param stream The data stream.
         * @param pos The position.
         */
        public final void writeInt(int value, DataStream stream, long pos) {
            // Encoding and writing stay under one buffer lock so concurrent calls cannot mix their
            // bytes; the sync root, when present, is taken inside it.
            synchronized (this.buffer) {
                ByteConverter2.writeInt(value, this.buffer, 0);
                // Non-SyncStream streams are accessed without any stream-level lock.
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
        public final int readInt(DataStream stream, long pos) {
            synchronized (this.buffer) {
                boolean fillOk;
                if (TypeUtils.isInstanceOf(stream, SyncStream.class)) {
                    SyncStream sstream = (SyncStream) stream;
                    synchronized (sstream.getSyncRoot()) {
                        fillOk = this.readBuffer(stream, pos);
                    }
                } else
                    fillOk = this.readBuffer(stream, pos);

                // A short read gives 0 rather than a value built from leftover buffer bytes.
                if (!fillOk)
                    return this.defaultValue;
                return ByteConverter2.readInt(this.buffer, 0);
            }
        }

        private void writeBuffer(DataStream stream, long pos) {
            // Always seeks, so the result never depends on where earlier users left the stream.
            stream.setPosition(pos);
            stream.write(this.buffer, 0, this.elementSize);
        }

        private boolean readBuffer(DataStream stream, long pos) {
            stream.setPosition(pos);
            // The read succeeds only if the full element arrived.
            return stream.read(this.buffer, 0, this.elementSize) == this.elementSize;
        }
    }
}
