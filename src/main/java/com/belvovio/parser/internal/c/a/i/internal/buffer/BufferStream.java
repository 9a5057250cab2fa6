/*
 * Presents a java.nio ByteBuffer as a Stream, so reads, writes and seeks all move the buffer's own
 * position, and the buffer's limit serves as the stream length.
 */
package com.belvovio.parser.internal.c.a.i.internal.buffer;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

import java.nio.ByteBuffer;

public class BufferStream extends Stream {
    private ByteBuffer buffer;

    public BufferStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public boolean canRead() {
        return true;
    }

    public boolean canSeek() {
        return true;
    }

    public boolean canWrite() {
        // Writing is allowed exactly when the wrapped buffer is not read-only.
        return !buffer.isReadOnly();
    }

    public long getLength() {
        return buffer.limit();
    }

    public long getPosition() {
        return buffer.position();
    }

    public void setPosition(long position) {
        // Positions are narrowed to int because ByteBuffer indexes by int.
        buffer.position((int) position);
    }

    public void flush() {
    }


    public int read(byte[] buffer, int offset, int bytes) {
        // Reads are clamped to the bytes left before the limit, so at the end this returns 0.
        int read = Math.min(this.buffer.remaining(), bytes);
        this.buffer.get(buffer, offset, read);
        return read;
    }


    /**
     * Origin 0 is absolute, 1 is relative to the current position, and any other value is relative
     * to the limit; seek(-4, 2) with limit 100 lands on 96.
     */
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0:
                buffer.position((int) offset);
                break;
            case 1:
                buffer.position((int) offset + buffer.position());
                break;
            default:
                buffer.position((int) offset + buffer.limit());
                break;
        }
        return buffer.position();
    }


    public void setLength(long value) {
        // The length is the buffer's limit, so this moves the limit, which also bounds later reads
        // and seeks.
        buffer.limit((int) value);
    }


    public void write(byte[] buffer, int offset, int count) {
        this.buffer.put(buffer, offset, count);
    }
}
