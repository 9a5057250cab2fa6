package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.ObjectItem;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * Stream codec for float value type.
 */
class FloatStreamCodec extends StreamCodec {

    /**
     * Each instance has its own buffer, guarded by the per-instance monitor plus the stream lock.
     */
    private final byte[] buffer = new byte[4];

    /**
     * Reads the float value from the specified data stream.
     *
     * @param stream The data stream.
     * @param pos Position to read from.
     * @return Float value.
     */
    public synchronized Float readBoxedFloat(DataStream stream, long pos) {
        // Seek and read must run under the stream's lock as one step, or another user could move
        // the position between them.
        synchronized (getLock(stream)) {
            stream.setPosition(pos);
            // The count returned by read is not checked, so a short read decodes whatever bytes
            // the buffer held before.
            stream.read(buffer, 0, 4);
            return ObjectItem.ByteConverter.readFloat(buffer, 0);
        }
    }

    /**
     * Reads the float value from the specified data stream.
     *
     * @param stream The data stream.
     * @param pos Position to read from.
     * @return Float value.
     */
    public synchronized float readFloat(DataStream stream, long pos) {
        synchronized (getLock(stream)) {
            stream.setPosition(pos);
            stream.read(buffer, 0, 4);
            return ObjectItem.ByteConverter.readFloat(buffer, 0);
        }
    }

    /**
     * Reads the array of float values from the specified data stream.
     *
     * @param stream The data stream.
     * @param pos Position to read from.
     * @param data The array.
     * @param off Start offset.
     * @param count The count.
     */
    @Override
    public synchronized void readValues(DataStream stream, long pos, Object data, int off, int count) {
        float[] arr = (float[]) data;
        synchronized (getLock(stream)) {
            stream.setPosition(pos);
            // Values are read back to back from pos, four bytes each; count values fill arr from
            // index off, e.g. off 2 and count 3 fill indices 2 to 4.
            for (int i = 0; i < count; i++) {
                stream.read(buffer, 0, 4);
                arr[off++] = ObjectItem.ByteConverter.readFloat(buffer, 0);
            }
        }
    }

    /**
     * Writes the specified value to the specified data stream.
     *
     * @param value The value.
     * @param stream The data stream.
     * @param pos Position in the stream.
     */
    public synchronized void writeBoxedFloat(Float value, DataStream stream, long pos) {
        // The value is encoded before the stream lock is taken, so only the instance's
        // monitor covers this step; a null value fails here, before the stream is touched.
        ObjectItem.ByteConverter.writeFloat(value.floatValue(), buffer, 0);

        synchronized (getLock(stream)) {
            stream.setPosition(pos);
            stream.write(buffer, 0, 4);
        }
    }

    /**
     * Writes the specified value to the specified data stream.
     *
     * @param value The value.
     * @param stream The data stream.
     * @param pos Position in the stream.
     */
    public synchronized void writeFloat(float value, DataStream stream, long pos) {
        ObjectItem.ByteConverter.writeFloat(value, buffer, 0);

        synchronized (getLock(stream)) {
            stream.setPosition(pos);
            stream.write(buffer, 0, 4);
        }
    }

    /**
     * Writes count values of four bytes each starting at pos; a null array writes count zero
     * values instead of array elements.
     */
    @Override
    public synchronized void writeValues(Object arr, long offset, long count, DataStream stream, long pos) {
        float[] farr = (float[]) arr;

        // With no source array the buffer is zeroed once and the same four zero bytes are written
        // on every pass of the loop.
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
                    ObjectItem.ByteConverter.writeFloat(farr[(int) offset++], buffer, 0);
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
        writeBoxedFloat((Float) value, stream, pos);
    }

    @Override
    public Object readValue(DataStream stream, long pos) {
        return readBoxedFloat(stream, pos);
    }
}
