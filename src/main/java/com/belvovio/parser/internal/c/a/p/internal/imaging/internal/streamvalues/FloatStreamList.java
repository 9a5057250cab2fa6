/*
 * Presents a fixed-length list of floats kept as back-to-back 4-byte elements in a DataStream,
 * beginning at a base offset. Every get or set first checks the index against count. It then
 * computes baseOffset + index * 4 and hands the work to a private codec that encodes or decodes
 * through its own 4-byte buffer. The codec locks that buffer, and also the stream's sync root when
 * the stream is a SyncStream, so each seek and its read or write happen together with respect to
 * other holders of those locks. A read that returns fewer than 4 bytes yields 0 instead of
 * failing.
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
 * Float list that is stored in stream.
 */
public class FloatStreamList implements FloatList {

    private final DataStream stream;
    /**
     * Byte position of element 0; element i occupies baseOffset + i * 4 up to the next 4 bytes.
     */
    private final long baseOffset;
    private final FloatCodec codec;
    /**
     * Set once by a public constructor and never changed afterwards; checkIndex uses it as the
     * exclusive upper bound.
     */
    private long count;

    /**
     * Initializes a new instance of the FloatStreamList class.
     *
     * @param count The number of items.
     * @param stream The stream
     * @param offset The offset.
     */
    public FloatStreamList(long count, DataStream stream, long offset) {
        // Delegating first creates the codec and stores stream and offset, so argument checks
        // below run on a fully wired object.
        this(stream, offset);

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count value must be positive");

        // Nothing is written here, unlike the int and short lists: the list views whatever bytes
        // already lie at the offset, and a read that runs short returns 0.
        this.count = count;
    }

    /**
     * Initializes a new instance of the FloatStreamList class.
     *
     * @param collection The collection.
     * @param offset The offset.
     * @param count The number of items.
     * @param stream The stream
     * @param baseOffset The base offset.
     */
    public FloatStreamList(FloatList collection, long offset, long count, DataStream stream, long baseOffset) {
        // The count items are copied out of collection once, at construction; later changes to
        // collection are not seen.
        this(stream, baseOffset);

        if (collection == null)
            throw new ArgumentNullException("collection", "source collection is null.");
        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset",
                    "offset is less than the lower bound of specified collection.");
        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        this.count = count;
        // Example: offset 2, count 3, baseOffset 100 reads source items 2, 3, 4 and writes them at
        // positions 100, 104 and 108.
        long pos = baseOffset;
        while (count-- > 0) {
            codec.writeFloat(collection.getFloatAt(offset++), stream, pos);
            pos += codec.getElementSize();
        }
    }

    /**
     * Each list owns a fresh codec, so the codec's buffer lock serialises callers of this list
     * only; separate lists on one stream coordinate solely through a SyncStream's sync root.
     */
    private FloatStreamList(DataStream stream, long offset) {
        this.stream = stream;
        this.codec = new FloatCodec();
        this.baseOffset = offset;
    }

    @Override
    public final int size() {
        // The narrowing cast keeps only the low 32 bits of count; longSize returns the full value.
        return (int) this.count;
    }

    @Override
    public final long longSize() {
        return this.count;
    }

    public Float getBoxedFloat(int index) {
        return this.getFloat(index);
    }

    @Override
    public void setBoxedFloat(int index, Float obj) {
        // Auto-unboxing throws NullPointerException for a null obj before the index is checked or
        // anything is written.
        this.setFloat(index, obj);
    }

    public Float getBoxedFloatAt(long index) {
        return this.getFloatAt(index);
    }

    @Override
    public void setBoxedFloatAt(long index, Float obj) {
        this.setFloatAt(index, obj);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getData() {
        // Returns null because no in-memory array backs the list; elements exist only in the
        // stream.
        return null;
    }

    @Override
    public PrimitiveArray getElementInfo() {
        return null;
    }

    @Override
    public final float getFloat(int index) {
        checkIndex(index);
        // The index is widened to long before multiplying so the offset cannot overflow int, e.g.
        // index 3 at base 100 reads bytes 112 to 115.
        return this.codec.readFloat(this.stream, this.baseOffset + (long) index * this.codec.getElementSize());
    }

    @Override
    public final void setFloat(int index, float value) {
        checkIndex(index);
        this.codec.writeFloat(value, this.stream, this.baseOffset + (long) index * this.codec.getElementSize());
    }

    @Override
    public final float getFloatAt(long index) {
        checkIndex(index);
        return this.codec.readFloat(this.stream, this.baseOffset + index * this.codec.getElementSize());
    }

    @Override
    public final void setFloatAt(long index, float value) {
        checkIndex(index);
        this.codec.writeFloat(value, this.stream, this.baseOffset + index * this.codec.getElementSize());
    }

    /**
     * Valid indexes run from 0 to count - 1; with count 0 every index is rejected.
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
        return (Object) getBoxedFloatAt(index);
    }

    @Override
    public Object getObjectAt(int index) {
        return (Object) getBoxedFloat(index);
    }

    private static class FloatCodec {
        private final int elementSize;
        /**
         * Value handed back when the stream supplies fewer than 4 bytes.
         */
        private final float defaultValue;
        private final byte[] buffer;

        /**
         * Initializes a new instance of the FloatCodec class.
         */
        public FloatCodec() {
            this.elementSize = 4;
            this.buffer = new byte[4];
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
        public final void writeFloat(float value, DataStream stream, long pos) {
            // The buffer lock is held from encoding through the write, so another call cannot
            // overwrite the bytes in between; lock order is always buffer first, then sync root.
            synchronized (this.buffer) {
                ByteConverter2.writeFloat(value, this.buffer, 0);
                // Only a SyncStream exposes a sync root; other streams get no stream-level lock
                // here.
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
        public final float readFloat(DataStream stream, long pos) {
            synchronized (this.buffer) {
                boolean fillOk;
                if (TypeUtils.isInstanceOf(stream, SyncStream.class)) {
                    SyncStream sstream = (SyncStream) stream;
                    synchronized (sstream.getSyncRoot()) {
                        fillOk = this.readBuffer(stream, pos);
                    }
                } else
                    fillOk = this.readBuffer(stream, pos);

                // A short read, such as one at the end of the stream, returns 0 rather than
                // decoding a partly refilled buffer.
                if (!fillOk)
                    return this.defaultValue;
                return ByteConverter2.readFloat(this.buffer, 0);
            }
        }

        private void writeBuffer(DataStream stream, long pos) {
            // Skips the seek when the stream already sits at pos; the bytes written are the same
            // either way.
            if (stream.getPosition() != pos)
                stream.setPosition(pos);
            stream.write(this.buffer, 0, this.elementSize);
        }

        private boolean readBuffer(DataStream stream, long pos) {
            if (stream.getPosition() != pos)
                stream.setPosition(pos);
            // True only when all 4 bytes were read.
            return (stream.read(this.buffer, 0, this.elementSize) == this.elementSize);
        }
    }
}
