/*
 * Stream that stores written bytes as characters in a text builder, decoded with the default
 * encoding. It reads them back by narrowing each stored char to a byte. Writes always append at
 * the end whatever the position, while reads start at the current position. setPosition and
 * setLength are bounded by the builder's length.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

final class GrowableMemoryStream extends StreamUtils {
    private final TextEncoding encoding = TextEncoding.getDefault();
    private int position;
    private final TextBuilder2 buffer;

    public GrowableMemoryStream() {
        this(16);
    }

    /**
     * A negative capacity is rejected; the no-argument constructor uses 16.
     */
    public GrowableMemoryStream(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
        }
        buffer = new TextBuilder2(capacity);
    }


    @Override
    public String toString() {
        return buffer.toString();
    }

    @Override
    public boolean canRead() {
        // Reports readability only while unread characters remain past the position.
        if (getPosition() >= getLength()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        return buffer.getSize();
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long value) {
        // Valid positions run from 0 to the current length inclusive.
        if (value < 0 || value > buffer.getLength()) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
        }
        position = (int) value;
    }

    /**
     * Example: with 5 chars stored and the position at 3, a read of 4 copies 2 bytes and returns
     * 2. A read at or past the end returns 0, and each char keeps only its low 8 bits.
     */
    @Override
    public int read(byte[] data, int offset, int count) {
        if (data == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }


        if (offset < 0) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
        }


        if (count < 0) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
        }


        if ((data.length - offset) < count) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }


        int i;
        if (position >= getLength()) {
            return 0;
        }

        for (i = 0; i < count; i++) {
            if (position >= getLength()) {
                return i;
            }

            data[offset + i] = (byte) (buffer.charAt(position));
            setPosition(getPosition() + 1);
        }

        return i;
    }

    @Override
    public long seek(long offset, int origin) {
        // Origins 0, 1 and 2 mean begin, current and end. Only origin 0 passes through
        // setPosition's range check; the other two assign position directly, and any other origin
        // leaves it unchanged.
        switch (origin) {
            case 0:
                setPosition(offset);
                break;
            case 1:
                position += (int) offset;
                break;
            case 2:
                position = buffer.getSize() + (int) offset;
                break;

        }
        return getPosition();
    }

    @Override
    public void setLength(long value) {
        // Only keeping or shrinking the length is accepted, and the position is not adjusted.
        if (value < 0 || value > buffer.getLength()) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
        }

        buffer.setLength((int) value);
    }

    @Override
    public void flush() {
    }

    @Override
    public void write(byte[] data, int offset, int count) {
        if (data == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
        }
        if ((data.length - offset) < count) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        // Appends at the end regardless of the position, then advances the position by the byte
        // count.
        buffer.append(encoding.getString(data, offset, count));
        position += count;
    }


}
