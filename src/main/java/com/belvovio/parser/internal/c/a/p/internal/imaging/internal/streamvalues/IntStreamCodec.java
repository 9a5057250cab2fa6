package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * Stream codec for integer value type.
 */
public class IntStreamCodec extends StreamCodec {
    /**
     * Internal buffer.
     */
    private final byte[] buffer = new byte[4];

    /**
     * Initializes a new instance of the IntStreamCodec class.
     */
    public IntStreamCodec() {
    }

    /**
     * Reads the int value from stream.
     *
     * @param stream The data stream.
     * @param pos Position to read from.
     * @return Int value.
     */
    public synchronized Integer readBoxedInt(DataStream stream, long pos) {
        // Seek and read are done under the stream's lock so the position cannot change between
        // them.
        synchronized (getLock(stream)) {
            stream.setPosition(pos);
            // The read count is not checked; a short read decodes leftover bytes in the buffer.
            stream.read(buffer, 0, 4);
            return ObjectItem.ByteConverter.readInt(buffer, 0);
        }
    }

    /**
     * Reads the int value from stream.
     *
     * @param stream The data stream.
     * @param pos Position to read from.
     * @return Int value.
     */
    public synchronized int readInt(DataStream stream, long pos) {
        synchronized (getLock(stream)) {
            stream.setPosition(pos);
            stream.read(buffer, 0, 4);
            return ObjectItem.ByteConverter.readInt(buffer, 0);
        }
    }

    /**
     * Reads the array of int values from the stream.
     *
     * @param stream The data stream.
     * @param pos Position to read from.
     * @param data The array.
     * @param off Start offset.
     * @param count The count.
     */
    @Override
    public synchronized void readValues(DataStream stream, long pos, Object data, int off, int count) {
        int[] arr = (int[]) data;
        synchronized (getLock(stream)) {
            stream.setPosition(pos);
            // Values are read back to back, four bytes each, filling arr from index off.
            for (int i = 0; i < count; i++) {
                stream.read(buffer, 0, 4);
                arr[off++] = ObjectItem.ByteConverter.readInt(buffer, 0);
            }
        }
    }

    /**
     * Writes int value to stream.
     *
     * @param value Int value.
     * @param stream The stream.
     * @param pos Position in the stream.
     */
    public synchronized void writeBoxedInt(Integer value, DataStream stream, long pos) {
        // Encoding happens before the stream lock is taken; a null value throws here, before any
        // write.
        ObjectItem.ByteConverter.writeInt(value.intValue(), buffer, 0);
        synchronized (getLock(stream)) {
            stream.setPosition(pos);
            stream.write(buffer, 0, 4);
        }
    }

    /**
     * Writes int value to stream.
     *
     * @param value Int value.
     * @param stream The stream.
     * @param pos Position in the stream.
     */
    public synchronized void writeInt(int value, DataStream stream, long pos) {
        ObjectItem.ByteConverter.writeInt(value, buffer, 0);
        synchronized (getLock(stream)) {
            stream.setPosition(pos);
            stream.write(buffer, 0, 4);
        }
    }

    /**
     * Writes int array to stream.
     *
     * @param arr Value.
     * @param offset Offset in the array.
     * @param count The count.
     * @param stream The stream.
     * @param pos Position in the stream.
     */
    @Override
    public synchronized void writeValues(Object arr, long offset, long count, DataStream stream, long pos) {
        int[] iarr = (int[]) arr;

        // A null array means zeros: the buffer is cleared once and written count times.
        if (arr == null) {
            buffer[0] = 0;
            buffer[1] = 0;
            buffer[2] = 0;
            buffer[3] = 0;
        }

        synchronized (getLock(stream)) {
            stream.setPosition(pos);
            for (long i = 0; i < count; i++) {
                if (arr != null)
                    ObjectItem.ByteConverter.writeInt(iarr[(int) offset++], buffer, 0);
                stream.write(buffer, 0, 4);
            }
        }
    }

    @Override
    public int elementSize() {
        return 4;
    }

    @Override
    public void writeValue(Object value, DataStream stream, long pos) {
        writeBoxedInt((Integer) value, stream, pos);
    }

    @Override
    public Object readValue(DataStream stream, long pos) {
        return readBoxedInt(stream, pos);
    }
}
