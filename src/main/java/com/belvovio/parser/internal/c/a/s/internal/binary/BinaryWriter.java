package com.belvovio.parser.internal.c.a.s.internal.binary;

import com.belvovio.parser.internal.core.engine.shared.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.LineReader;

/**
 * The internal BinaryWriter class
 */
public class BinaryWriter extends DataView {

    /**
     * A positive capacity gives fixed storage whose length is preset to the full capacity. Zero or
     * a negative value gives growable storage.
     */
    public static BinaryWriter create(int capacity) {
        DataBuffer2 buffer = null;
        if (capacity > 0) {
        	buffer = new ByteArrayStorage(capacity);
        	buffer.setLength(capacity);
        } else {
        	buffer = new GrowableByteStorage();
        }
    	
        return new BinaryWriter(buffer);
    }
    
    private BinaryWriter(DataBuffer2 data) {
    	super(data);
    }

    private BinaryWriter(BinaryWriter parent, int offset) {
    	super(parent, offset);
    }

    private BinaryWriter(BinaryWriter parent, int offset, int length) {
    	super(parent, offset, length);
    }

    @Override
    public StreamSegment slice(int offset, int length) {
        // The bounds are checked against the capacity, so a slice may reach past the data written
        // so far.
        if (offset < 0 || (offset + length) > getCapacity()) {
            throw new IndexOutOfRangeException("Attempt to bind data outside of its limits.");
        }

        return new BinaryWriter(this, offset, length);
    }

    @Override
    public StreamSegment tail(int offset) {
        // An offset equal to the capacity is allowed and gives an empty tail.
        if (offset < 0 || offset > getCapacity()) {
            throw new IndexOutOfRangeException("Attempt to bind data outside of its limits.");
        }

        return new BinaryWriter(this, offset);
    }

    //region Write functions

    /**
     * Writes a byte to the underlying array.
     *
     * @param offset Index in the array.
     * @param value  The byte value.
     * @return 1.
     */
    public final int writeByte(int offset, byte value) {
        // The offset is relative to this view and is mapped to the base storage before writing.
        baseStorage.writeByte(toBaseOffset(offset), value);

        return 1;
    }

    /**
     * Writes the byte array value to the underlying array.
     *
     * @param offset Start offset
     * @param buffer Array to be written.
     * @param count  The number of bytes to be written.
     * @return The number of written bytes
     */
    public final int writeBytes(int offset, byte[] buffer, int bufferOffset, int count) {
        // The count is clamped to the view's limits as well as the storage's capacity.
        return baseStorage.writeBytes(toBaseOffset(offset), buffer, bufferOffset, clampLength(offset, count));
    }
    
    /**
     * Writes a byte array at the specified offset.
     * 
     * @param offset Offset.
     * @param buffer Array to be written.
     * @return The number of written bytes
     */
    public final int writeBytes(int offset, byte[] buffer) {
    	return writeBytes(offset, buffer, 0, buffer.length);
    }

    /**
     * Writes the short value to the underlying array in a big-endian form.
     *
     * @param offset Index in the array.
     * @param value  The short value.
     * @return 2.
     */
    public final int writeShortBigEndian(int offset, int value) {
        // This goes through the view's writeByte, so the offset is relative to the view.
        writeByte(offset, (byte) ((value >> 8) & 0xff));
        writeByte(offset + 1, (byte) (value & 0xff));

        return 2;
    }

    /**
     * Writes the short value to the underlying array in a little-endian form.
     *
     * @param offset Index in the array.
     * @param value  The short value.
     * @return 2.
     */
    public final int writeShortLittleEndian(int offset, int value) {
    	// Like the big-endian form, this goes through the view's writeByte, so the offset is
    	// relative to the view.
    	writeByte(offset, (byte) (value & 0xff));
        writeByte(offset + 1, (byte) ((value >> 8) & 0xff));

        return 2;
    }

    /**
     * Writes the integer value to the underlying array
     * in a big-endian form.
     *
     * @param offset Index in the array.
     * @param value  The integer value.
     * @return 4.
     */
    public final int writeIntBigEndian(int offset, long value) {
        // Only the low 32 bits of the value are written, with the most significant byte first.
        writeByte(offset, (byte) ((value >> 24) & 0xFF));
        writeByte(offset + 1, (byte) ((value >> 16) & 0xFF));
        writeByte(offset + 2, (byte) ((value >> 8) & 0xFF));
        writeByte(offset + 3, (byte) (value & 0xFF));

        return 4;
    }

    /**
     * Writes the integer value to the underlying array
     * in a little-endian form.
     *
     * @param offset Index in the array.
     * @param value  The integer value.
     * @return 4.
     */
    public final int writeIntLittleEndian(int offset, long value) {
        // The offset is relative to this view, as in writeShortLittleEndian.
        writeByte(offset, (byte) (value & 0xFF));
        writeByte(offset + 1, (byte) ((value >> 8) & 0xFF));
        writeByte(offset + 2, (byte) ((value >> 16) & 0xFF));
        writeByte(offset + 3, (byte) ((value >> 24) & 0xFF));

        return 4;
    }

    /**
     * Writes the integer value to the underlying array
     * in a big-endian form.
     *
     * @param offset Index in the array.
     * @param value  The long value.
     * @return 4.
     */
    public final int writeIntAsLong(int offset, long value) {
        return writeIntBigEndian(offset, value);
    }

    public final void readFromStream(LineReader stream, int count) {
        // The data is written at the start of the base storage, not at this view's offset.
        baseStorage.readFromStream(stream, count);
    }

    public final void readFromStreamToEnd(LineReader stream) {
        baseStorage.readFromStreamToEnd(stream);
    }
}
