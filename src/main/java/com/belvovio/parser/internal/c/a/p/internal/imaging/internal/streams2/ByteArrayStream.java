/*
 * Serves reads, seeks and line reads from an in-memory byte array, using one position cursor and a
 * separate logical length. Every read, seek and offset method first forwards to the delegate when
 * one is attached, so a buffer attached through attachBuffer takes over until detachBuffer clears
 * it. Reads are bounded by length, not by the array size, so length must not exceed data.length or
 * indexing will throw.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * Simple implementation of chainable stream for byte-array
 */
public class ByteArrayStream extends ChainableStream {
    private byte[] data;
    private long position;
    private long length;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long value) {
        this.position = value;
    }


    public long getLength() {
        return this.length;
    }

    public void setLength(long value) {
        this.length = value;
    }

    public ByteArrayStream(byte[] bytes, long length) {
        this.data = bytes;
        this.length = length;
        this.position = 0;
    }

    @Override
    public boolean isReady() {
        return data != null && data.length > 0;
    }

    @Override
    public int readChunk(byte[][] buffer, long size, long count) {
        if (delegate != null)
            return delegate.readChunk(buffer, size, count);

        // The requested byte count is size times count, cut to what remains; e.g. size 4, count 3,
        // length 10, position 2 gives 12 cut to 8.
        long readed = size * count;
        if (readed > length - position)
            readed = length - position;

        if (readed < 1)
            return 0;

        if (buffer[0] == null)
            buffer[0] = new byte[(int)readed];
        else
            buffer[0] = ArrayUtil.ensureLength(buffer[0], (int)readed);

        System.arraycopy(data, (int)position, buffer[0], 0, (int)readed);
        position += readed;
        // Returns whole elements read, rounding a partial one up: 8 bytes of size 4 gives (8+3)/4
        // = 2, and 7 bytes gives 10/4 = 2; the divisor falls back to 1 when size is not positive.
        return (int)((readed + size - 1)/ (size > 0 ? size : 1));
    }

    @Override
    public int seek(long offset, long origin) {
        if (delegate != null)
            return delegate.seek(offset, origin);

        // Origin 0 measures from the start, 1 from the current position and 2 from the end; any
        // other origin leaves the position unchanged.
        switch ((int) origin) {
            case 0:
                if (offset < 0)
                    position = 0;
                else if (-1L - offset > length)
                    position = length;
                else
                    position = offset;
                break;

            case 1:
                if (offset < 0) {
                    if (-1L -offset >= this.position)
                        position = 0;
                    else
                        position += offset;
                } else if (offset > 0) {
                    if (offset + position > length)
                        position = length;
                    else
                        position += offset;
                }
                break;

            case 2:
                if (offset > 0) {
                    position = length;
                } else if (-1 - offset > length) {
                    position = 0;
                } else
                    position = length + offset;
                break;
        }

        // Returns 0 for every origin, including unrecognised ones, so a caller cannot tell from
        // the result that a move was cut short or ignored.
        return 0;
    }

    @Override
    public long getOffset() {
        return delegate != null ? delegate.getOffset(): position;
    }

    @Override
    public long getSize() {
        // Reports this array's logical length even while a delegate is attached, unlike the read
        // and seek methods.
        return length;
    }

    @Override
    public int readByte() {
        if (delegate != null)
            return delegate.readByte();

        if (position >= length)
            return -1;

        // Masking yields 0..255, keeping real bytes apart from the -1 end marker.
        return (int)(data[(int)position++] & 0xFF);
    }

    @Override
    public String readLine(String[] buffer, int maxLength, DataStream source) {
        if (delegate != null)
            return delegate.readLine(buffer, maxLength, source);

        // Collects each byte as a char from position until a '\n' or length, keeping the newline;
        // len counts only the bytes before it.
        long newPos = position;
        int len = 0;
        StringAccumulator acc = new StringAccumulator();
        while (newPos < length) {
            acc.append((char) (data[(int) newPos] & 0xFF));
            if ((char) (data[(int) newPos] & 0xFF) == '\n')
                break;

            newPos++;
            len++;
        }

        if (newPos < length)
            newPos++;

        // Appends a '\0' terminator only when the line is shorter than maxLength; maxLength never
        // truncates the line, and the cursor then moves past the consumed newline.
        if (len < maxLength)
            acc.append('\0');
        position = newPos;
        buffer[0] = acc.toString();
        return buffer[0];
    }

    @Override
    public boolean isEndOfStream() {
        return delegate != null ? delegate.isEndOfStream() : position >= length;
    }
}
