package com.belvovio.parser.internal.core.shared.base.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BlockCopy;

import java.util.Arrays;

/**
 * Implements a stream whose backing store is memory.
 */
public class MemoryStream2 extends AbstractStream {
    /**
     * Array used to store the stream data.
     */
    private byte[] buffer;

    /**
     * Gets and sets the bit offset. The valid range is 0-7.
     */
    private int bitOffset;

    /**
     * The location at which this stream begins.
     */
    private final int origin;

    /**
     * The current location of this stream.
     */
    private int position;

    /**
     * The current length of this stream.
     */
    private int length;

    /**
     * The current capacity (underlying buffer length) of this stream.
     */
    private int capacity;

    /**
     * Whether this stream can be expanded.
     */
    private boolean expandable;

    /**
     * Whether this stream can write data to the buffer.
     */
    private boolean writable;

    /**
     * Whether the underlying buffer can be accessed.
     */
    private final boolean publiclyVisible;

    /**
     * Whether the current stream is open or not.
     */
    private boolean open;

    /**
     * The maximum length of the backing array.
     */
    private static final int MAX_ARRAY_LENGTH = Integer.MAX_VALUE;

    /**
     * Initializes a new instance of the MemoryStream class based on a new, empty, and expandable array of bytes.
     */
    public MemoryStream2() {
        this(0);
    }

    /**
     * Initializes a new expandable instance of the MemoryStream class with the specified initial capacity.
     *
     * @param capacity
     *     The number of bytes to allocate.
     */
    public MemoryStream2(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException2("capacity");
        }

        // Capacity 0 gives an empty array, and the first write grows it to at least 256 bytes.
        buffer = new byte[capacity];

        this.capacity = capacity;
        this.expandable = true;
        this.writable = true;
        this.publiclyVisible = true;
        this.origin = 0;
        this.open = true;
    }

    /**
     * Initializes a new non-resizable instance of the MemoryStream class based on the specified byte array.
     *
     * @param buffer
     *     The array of unsigned bytes from which to create this stream.
     * @param writable
     *     Whether the stream supports writing.
     */
    public MemoryStream2(byte[] buffer, boolean writable) {
        if (buffer == null) {
            throw new ArgumentNullException2("buffer");
        }

        this.buffer = buffer;
        this.length = this.capacity = buffer.length;

        this.writable = writable;
        // Streams built over an array the caller supplies are never expandable, so any write past
        // the array length fails.
        this.publiclyVisible = false;
        this.origin = 0;
        this.open = true;
    }

    /**
     * Initializes a new non-resizable, writable instance of the MemoryStream class based on the specified byte array.
     *
     * @param data
     *     The array of unsigned bytes from which to create this stream.
     */
    public MemoryStream2(byte[] data) {
        this(data, true);
    }

    /**
     * Returns a value indicating whether the current stream supports reading.
     *
     * @return <c>True</c> if the stream supports reading; otherwise, <c>false</c>.
     */
    @Override
    public boolean canRead() {
        return open;
    }

    /**
     * Returns a value indicating whether the current stream supports seeking.
     *
     * @return <c>True</c> if the stream supports seeking; otherwise, <c>false</c>.
     */
    @Override
    public boolean canSeek() {
        return open;
    }

    /**
     * Returns a value indicating whether the current stream supports writing.
     *
     * @return <c>True</c> if the stream supports writing; otherwise, <c>false</c>.
     */
    @Override
    public boolean canWrite() {
        return writable;
    }

    /**
     * Grows the internal buffer when the required size exceeds the current capacity.
     *
     * @param value
     *     The required capacity in bytes.
     * @return Whether the internal buffer capacity was increased because it was insufficient in size for writing.
     */
    private boolean ensureCapacity(int value) {
        if (value < 0) {
            // A negative required size means position plus count overflowed an int.
            throw new IoBaseException("IO.IO_StreamTooLong");
        }

        if (value > capacity) {
            int newCapacity = value;
            // At least 256 bytes, and at least double the current capacity, so repeated small
            // writes cost few copies; 300 bytes needed on a capacity of 256 gives 512.
            if (newCapacity < 256) {
                newCapacity = 256;
            }

            if (newCapacity < this.capacity * 2) {
                newCapacity = this.capacity * 2;
            }

            setCapacity(newCapacity);
            return true;
        }

        return false;
    }

    /**
     * Clears all buffers for this stream and causes any buffered data to be written to the underlying device.
     */
    @Override
    public void flush() {
    }

    /**
     * Sets the capacity (underlying buffer length) of the current stream.
     *
     * @param value
     *     The desired capacity in bytes.
     */
    public void setCapacity(int value) {
        if (!open) {
            throw new ObjectDisposedException2(null, "ObjectDisposed_StreamClosed");
        }

        int newCapacity = value;

        if (newCapacity != this.capacity) {
            if (!expandable) {
                throw new NotSupportedException2("NotSupported_MemStreamNotExpandable");
            }

            // Shrinking below the used length would lose data and is refused.
            if (value < length) {
                throw new ArgumentOutOfRangeException2("value");
            }

            if (newCapacity > 0) {
                byte[] newBuffer = new byte[newCapacity];
                if (length > 0) {
                    BlockCopy.copyBlock(ArrayUtils.wrapBytes(buffer), 0, ArrayUtils.wrapBytes(newBuffer), 0, length);
                }
                buffer = newBuffer;
            } else {
                // A capacity of 0 leaves no buffer at all.
                buffer = null;
            }

            this.capacity = newCapacity;
        }
    }

    /**
     * Gets the length in bytes of the stream.
     */
    @Override
    public long getLength() {
        if (!open) {
            throw new ObjectDisposedException2(null, "ObjectDisposed_StreamClosed");
        }

        // origin is always 0 here, so these offsets equal the raw fields.
        return length - origin;
    }

    /**
     * Gets the current position within the stream.
     */
    @Override
    public long getPosition() {
        if (!open) {
            throw new ObjectDisposedException2(null, "ObjectDisposed_StreamClosed");
        }

        return position - origin;
    }

    /**
     * Sets the current position within the stream.
     */
    @Override
    public void setPosition(long value) {
        if (!open) {
            throw new ObjectDisposedException2(null, "ObjectDisposed_StreamClosed");
        }

        if (value < 0) {
            throw new ArgumentOutOfRangeException2("value");
        }

        if (value > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("value");
        }

        // The position may lie past the length; a later write fills the gap with zeros.
        this.position = this.origin + (int) value;
    }

    /**
     * Reads a sequence of bytes from the current stream and advances the position within the stream by the number of
     * bytes read.
     *
     * @param destination
     *     An array of bytes. When this method returns, the contents of this region are replaced by the bytes read from
     *     the current source
     * @param offset
     *     The offset in the buffer at which to begin storing the data read from the current stream.
     * @param count
     *     The maximum number of bytes to be read from the current stream.
     * @return The number of bytes that were read into buffer. This might be less than the number of bytes requested if
     * that number of bytes is not currently available, or zero (0) if the end of the stream has been reached.
     */
    @Override
    public int read(byte[] destination, int offset, int count) {
        if (!open) {
            throw new ObjectDisposedException2(null, "ObjectDisposed_StreamClosed");
        }

        if (destination == null) {
            throw new ArgumentNullException2("buffer");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count");
        }
        if (destination.length - offset < count) {
            throw new ArgumentException2("Argument_InvalidOffLen");
        }

        // Negative when the position lies past the length, which reads as end of stream.
        int n = length - position;
        if (n > count) {
            n = count;
        }
        if (n <= 0) {
            return 0;
        }

        // Eight bytes or fewer are copied one by one, from the last to the first; larger runs go
        // through a block copy.
        if (n <= 8) {
            int byteCount = n;
            while (--byteCount >= 0) {
                destination[offset + byteCount] = buffer[position + byteCount];
            }
        } else {
            BlockCopy.copyBlock(ArrayUtils.wrapBytes(buffer), position, ArrayUtils.wrapBytes(destination), offset, n);
        }

        position += n;
        return n;
    }

    /**
     * Reads a byte from the stream and advances the position within the stream by one byte, or returns -1 if at the
     * end of the stream.
     *
     * @return The unsigned byte cast to an int, or -1 if at the end of the stream.
     */
    @Override
    public int readByte() {
        if (!open) {
            throw new ObjectDisposedException2(null, "ObjectDisposed_StreamClosed");
        }
        if (position >= length) {
            return -1;
        }
        return buffer[position++] & 0xFF;
    }

    /**
     * Sets the current position of this stream to the given value.
     *
     * @param offset
     *     The point relative to the reference point from which to begin seeking.
     * @param loc
     *     The reference point: 0 for the beginning, 1 for the current position, 2 for the end of the stream.
     * @return The new position in the stream (position).
     */
    @Override
    public long seek(long offset, int loc) {
        if (!open) {
            throw new ObjectDisposedException2(null, "ObjectDisposed_StreamClosed");
        }
        if (offset > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException2("offset");
        }

        switch (loc) {
            case 0: {
                if (offset < 0) {
                    throw new IoBaseException("IO.IO_SeekBeforeBegin");
                }
                // Seek does not check against the length; positions past the end are allowed.
                this.position = this.origin + (int) offset;
                break;
            }

            case 1: {
                if (offset + position < origin) {
                    throw new IoBaseException("IO.IO_SeekBeforeBegin");
                }
                this.position += (int) offset;
                break;
            }
            case 2: {
                if (length + offset < origin) {
                    throw new IoBaseException("IO.IO_SeekBeforeBegin");
                }
                this.position = this.length + (int) offset;
                break;
            }
            default:
                throw new ArgumentException2("Argument_InvalidSeekOrigin");
        }

        return this.position;
    }

    /**
     * Sets the length of this stream to the given value.
     *
     * @param value
     *     The new length of the stream.
     */
    @Override
    public void setLength(long value) {
        if (!writable) {
            throw new NotSupportedException2();
        }

        if (value > MAX_ARRAY_LENGTH) {
            throw new ArgumentOutOfRangeException2("value");
        }

        if (value < 0 || value > MAX_ARRAY_LENGTH - origin) {
            throw new ArgumentOutOfRangeException2("value");
        }

        int newLength = origin + (int) value;

        // Reused bytes beyond the old length are cleared when the buffer was not replaced, since a
        // freshly allocated buffer is already zeroed.
        if (!ensureCapacity(newLength) && newLength > this.length) {
            Arrays.fill(this.buffer, this.length, newLength, (byte) 0);
        }

        this.length = newLength;
        // A shorter length pulls the position back so it never lies past the end.
        if (this.position > newLength) {
            this.position = newLength;
        }
    }

    /**
     * Writes a block of bytes to the current stream using data read from buffer.
     *
     * @param source
     *     An array of bytes. This method copies count bytes from buffer to the current stream.
     * @param offset
     *     The byte offset in buffer at which to begin copying bytes to the current stream.
     * @param count
     *     The number of bytes to be written to the current stream.
     */
    @Override
    public void write(byte[] source, int offset, int count) {
        if (!open) {
            throw new ObjectDisposedException2(null, "ObjectDisposed_StreamClosed");
        }

        if (!writable) {
            throw new NotSupportedException2();
        }

        if (source == null) {
            throw new ArgumentNullException2("buffer");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count");
        }

        if (source.length - offset < count) {
            throw new ArgumentException2("Argument_InvalidOffLen");
        }

        int newPosition = position + count;

        // Check for overflow
        if (newPosition < 0) {
            throw new IoBaseException("IO.IO_StreamTooLong");
        }

        if (newPosition > length) {
            // Writing past the end leaves a gap between the old length and the position, and that
            // gap must read back as zeros.
            boolean pos = position > length;
            // A new buffer is already zeroed, so the fill is skipped when the buffer grew.
            if (newPosition > capacity && ensureCapacity(newPosition)) {
                pos = false;
            }

            if (pos) {
                // Filling up to newPosition covers the gap; the written bytes then overwrite the
                // tail of it.
                Arrays.fill(buffer, length, newPosition, (byte) 0);
            }

            length = newPosition;
        }

        if (count <= 8) {
            int byteCount = count;
            while (--byteCount >= 0) {
                buffer[position + byteCount] = source[offset + byteCount];
            }
        } else {
            BlockCopy.copyBlock(ArrayUtils.wrapBytes(source), offset, ArrayUtils.wrapBytes(buffer), position, count);
        }

        position = newPosition;
    }

    /**
     * Writes a byte to the current position in the stream and advances the position within the stream by one byte.
     *
     * @param value
     *     The byte to write to the stream.
     */
    @Override
    public void writeByte(byte value) {
        if (!open) {
            throw new ObjectDisposedException2(null, "ObjectDisposed_StreamClosed");
        }
        if (!writable) {
            throw new NotSupportedException2();
        }

        if (position >= length) {
            int newLength = position + 1;
            boolean pos = position > length;
            // Grows when newLength equals the capacity too, one step earlier than write does.
            if (newLength >= capacity && ensureCapacity(newLength)) {
                pos = false;
            }

            if (pos) {
                Arrays.fill(buffer, length, position, (byte) 0);
            }
            length = newLength;
        }

        buffer[position++] = value;
    }

    /**
     * Reads the given number of bits, most significant bit first, starting at {@link #position } and the current
     * bit offset. {@link #getBitPosition() } can be used to get the remaining bits.
     */
    public int readBits(int count) {
        // Bits are read most significant first; results wider than 32 bits lose their high bits.
        if (count == 0) {
            return 0;
        }

        int result = 0;

        // Read from the partially consumed byte first, up to a byte boundary.
        if (bitOffset > 0) {
            // Bits still unread in the current byte.
            int bitsInThisByte = 8 - bitOffset;
            int bitsToRead = (count < bitsInThisByte) ? count : bitsInThisByte;
            // Unread bits that remain in the byte after this read.
            int shiftRight = bitsInThisByte - bitsToRead;
            int mask = (1 << bitsToRead) - 1;
            // Move the wanted bits down into place and drop the rest.
            result = ((buffer[position] & 0xff) >> shiftRight) & mask;
            // The position moves on only when a byte is fully used; a partial byte leaves it in
            // place for the next call.
            count -= bitsToRead;
            bitOffset += bitsToRead; // Reset to beginning of byte when it reaches 8.

            if (bitOffset == 8) {
                bitOffset = 0;
                position++;
            }
        }

        if (count > 0) {
            // Whole bytes.
            while (count >= 8) {
                result <<= 8; // Shift up first, then add next byte.
                result |= ((buffer[position]) & 0xFF) & 0xFF;
                count -= 8;
                position++;
            }

            if (count > 0) {
                int leftBits = 8 - count;
                result <<= count; // Leaves room for the remaining bits.

                // Keep the top count bits of the byte, then shift them right into place.
                int mask = 255 >> leftBits << leftBits;
                result |= ((buffer[position] & 0xff) & mask) >> leftBits;
                // Bit offset is now on the last byte containing needed bits.
                bitOffset += count;
            }
        }

        return result;
    }

    /**
     * Gets the number of bits from the current bit position up to the last used byte of the buffer.
     */
    public long getBitPosition() {
        // Stays 0 when nothing is found, which still counts one byte.
        int length = 0;
        // Search back from the end for the last non-zero byte or the last byte within the stream length.
        for (int i = buffer.length - 1; i >= 0; i--) {
            // A byte counts as used if it is non-zero or lies inside the length, so trailing zeros
            // past the length are not counted.
            if ((buffer[i] & 0xff) > 0 || i < getLength()) {
                length = i;
                break;
            }
        }

        // Number of bytes up to and including the last used byte.
        int currentByte = length + 1;
        // Bytes from the current position to the end.
        int upperBytes = currentByte - position;
        // Subtract the bits already read from the current byte.
        int bitPosition = (8 * upperBytes) - bitOffset;
        return bitPosition;
    }
}
