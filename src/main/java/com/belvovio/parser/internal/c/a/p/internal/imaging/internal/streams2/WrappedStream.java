/*
 * Adapts a DataStream to the chainable interface and forwards reads, seeks and position queries to
 * it, unless a buffer delegate is attached through the base class. getSize reports the
 * DataStream's length even while a delegate is attached.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.util.Arrays;

/**
 * Wrapper over standard stream
 */
public class WrappedStream extends ChainableStream {
    private final DataStream source;

    /**
     * Initialize wrapper by standard stream interface
     * @param source The source
     */
    public WrappedStream(DataStream source) {
        this.source = source;
    }

    @Override
    public boolean isReady() {
        return source != null;
    }

    @Override
    public int readChunk(byte[][] buffer, long size, long count) {
        if (delegate != null)
            return delegate.readChunk(buffer, size, count);

        // Always requests size times count bytes and returns that figure. The buffer slot is
        // created, or resized with Arrays.copyOf to exactly that length, which keeps any existing
        // prefix.
        long res = count * size;

        if (buffer[0] == null)
            buffer[0] = new byte[(int)res];
        else
            buffer[0] = Arrays.copyOf(buffer[0], (int)res);

        source.read(buffer[0], 0, (int)res);
        return (int)res;
    }

    @Override
    public int seek(long offset, long origin) {
        // The origin is narrowed to int for the DataStream, and its result is narrowed to the int
        // return code.
        return delegate != null ? delegate.seek(offset, origin): (int)source.seek(offset, (int) origin);
    }

    @Override
    public long getOffset() {
        return delegate != null ? delegate.getOffset() : source.getPosition();
    }

    @Override
    public long getSize() {
        return source.getLength();
    }

    @Override
    public int readByte() {
        return delegate != null ? delegate.readByte() : source.readByte();
    }

    @Override
    public String readLine(String[] buffer, int maxLength, DataStream notUsedSource) {
        if (delegate != null)
            return delegate.readLine(buffer, maxLength, notUsedSource);

        // Reads the encoder's maximum byte count for maxLength characters and decodes maxLength
        // bytes from the start, without looking for a newline. The third argument is not
        // consulted.
        Encoding2 ascii = Encoding2.getDefault();
        byte[] bytes = new byte[ascii.getMaxByteCount(maxLength)];
        source.read(bytes, 0, bytes.length);
        buffer[0] = ascii.getString(bytes, 0, maxLength);
        return buffer[0];
    }

    @Override
    public boolean isEndOfStream() {
        return delegate != null ? delegate.isEndOfStream() : source.getPosition() >= source.getLength();
    }
}
