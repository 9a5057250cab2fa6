/*
 * Exposes a java.nio.ByteBuffer through DataStream, mapping position to the buffer's position and
 * length to its limit. Reads, writes and seeks all move the buffer's own position.
 */
package com.belvovio.parser.internal.imaging.internal.streams;

import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.nio.ByteBuffer;

public class ByteBufferStream extends DataStream {
    private final ByteBuffer buffer;

    public ByteBufferStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return !buffer.isReadOnly();
    }

    @Override
    public long getLength() {
        return buffer.limit();
    }

    @Override
    public long getPosition() {
        return buffer.position();
    }

    @Override
    public void setPosition(long value) {
        if (buffer.position() != value) {
            buffer.position((int) value);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // Copies at most the remaining bytes and returns that count, which is 0 rather than -1
        // once the position reaches the limit.
        int length = Math.min(this.buffer.remaining(), count);
        this.buffer.get(buffer, offset, length);
        return length;
    }

    // origin: 1 = relative to the current position, 2 = relative to the end, otherwise absolute
    @Override
    public long seek(long offset, int origin) {
        // Origin 2 with offset -4 and a limit of 100 gives 96. The result is cast to int, and
        // ByteBuffer.position throws IllegalArgumentException outside 0..limit.
        switch (origin) {
            case 1:
                offset += this.buffer.position();
                break;
            case 2:
                offset += this.buffer.limit();
                break;
            default:
                break;
        }

        if (buffer.position() != offset) {
            buffer.position((int) offset);
        }

        return buffer.position();
    }

    @Override
    public void setLength(long value) {
        // Only the limit changes; if the position lies past the new limit, ByteBuffer moves it
        // back to the limit.
        buffer.limit((int) value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Writes at the current position; ByteBuffer.put throws BufferOverflowException when fewer
        // than count bytes remain.
        this.buffer.put(buffer, offset, count);
    }
}
