/*
 * Exposes a window of an underlying DataStream that begins where the base stream stood when the
 * window was created, so positions inside it are offsets from that start. A positive length fixes
 * the window's size, while zero or a negative value makes it follow the base length minus the
 * start. Reads are cut off at the window's end. Writes, flushes and capability checks go straight
 * to the base stream, and the position is shared with it, so moving either one moves both.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.substreams;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public class SubStream extends DataStream {

    private final DataStream baseStream;
    private final long length;
    private final long startPosition;

    public SubStream(DataStream baseStream, long length) {
        this.baseStream = baseStream;
        this.length = length;
        // Captured once, so later moves of the base stream never change where the window begins.
        startPosition = baseStream.getPosition();
    }

    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    @Override
    public long getLength() {
        // For example, a base of length 100 with start 40 and length 0 gives 60.
        return length <= 0 ? baseStream.getLength() - startPosition : length;
    }

    @Override
    public long getPosition() {
        return baseStream.getPosition() - startPosition;
    }

    @Override
    public void setPosition(long value) {
        baseStream.setPosition(value + startPosition);
    }

    @Override
    public void flush() {
        baseStream.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0: // from the beginning
                setPosition(offset);
                break;
            case 1: // from the current position
                // With a relative position of 10 and an offset of -4, the base position is set to
                // start plus 6.
                setPosition(getPosition() + offset);
                break;
            case 2: // from the end
                setPosition(getLength() + offset);
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException();
        }
        return getPosition();
    }

    @Override
    public void setLength(long value) {
        // A positive length marks a fixed window that cannot be resized; otherwise the new length
        // is applied to the base as start plus value.
        if (length > 0) {
            throw new NotSupportedException("This operation is not supported in fixed size stream.");
        }
        baseStream.setLength(value + startPosition);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // With position 50, count 20 and length 60, count is cut to 10, so reading stops at the
        // window's end.
        if (getPosition() + count > getLength()) {
            count = (int) (getLength() - getPosition());
        }

        return baseStream.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        baseStream.write(buffer, offset, count);
    }
}
