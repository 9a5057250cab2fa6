/*
 * Wraps a ResultFilterBase stream with one shared byte array that holds either read-ahead bytes or
 * pending writes, never both at once. readPos and readLimit mark the unread window of buffered
 * input, and writeCount counts bytes not yet written out. Read paths first push out pending
 * writes, while write paths first seek the base back over unread read-ahead, so the base position
 * stays consistent with the caller's logical position. Position, seek and length calls reconcile
 * the buffer with the base stream before delegating.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.core.api.system.internal.interop.In;
import com.belvovio.parser.internal.core.api.system.internal.interop.Out;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

/**
 * Adds a buffering layer to read and write operations on another stream. This
 * class cannot be inherited.
 */
public final class BufferedStream extends ResultFilterBase {

    private final static int DEFAULT_BUFFER_SIZE = 4096;

    /**
     * Set to null by releaseResources; every public operation checks for null first and reports
     * the stream as closed.
     */
    private ResultFilterBase baseStream;

    @Override
    public boolean canRead() {
        return (baseStream != null) ? baseStream.canRead() : false;
    }

    @Override
    public boolean canWrite() {
        return (baseStream != null) ? baseStream.canWrite() : false;
    }

    @Override
    public boolean canSeek() {
        return (baseStream != null) ? baseStream.canSeek() : false;
    }

    /**
     * Pending writes are pushed out first so the base length includes them.
     */
    @Override
    public long getLength() {
        if (baseStream == null) {
            throwIfClosed();
        }

        if (writeCount > 0) {
            flushWriteBuffer();
        }

        return baseStream.getLength();
    }

    /**
     * The base sits at the end of buffered input or before pending writes. For example, base at
     * 4096 with readPos 100 and readLimit 4096 gives 4096 + (100 - 4096) = 100, and base at 50
     * with writeCount 10 gives 60.
     */
    @Override
    public long getPosition() {
        if (baseStream == null) {
            throwIfClosed();
        }

        if (!baseStream.canSeek()) {
            throwSeekNotSupported();
        }

        return baseStream.getPosition() + (readPos - readLimit + writeCount);
    }

    /**
     * Pending writes are flushed and read-ahead is dropped rather than rewound, because the
     * absolute seek (origin 0) makes the old base offset irrelevant.
     */
    @Override
    public void setPosition(long value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("value", "value must be positive");
        }

        if (baseStream == null) {
            throwIfClosed();
        }

        if (!baseStream.canSeek()) {
            throwSeekNotSupported();
        }

        if (writeCount > 0) {
            flushWriteBuffer();
        }

        readPos = readLimit = 0;
        baseStream.seek(value, 0);
    }

    private BufferedStream() {
    }

    public BufferedStream(ResultFilterBase stream) {
        this(stream, DEFAULT_BUFFER_SIZE);
    }

    /**
     * A base stream that can neither read nor write is treated as already closed.
     */
    public BufferedStream(ResultFilterBase stream, int bufferSize) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (bufferSize <= 0) {
            throw new ArgumentOutOfRangeException2("bufferSize", "value must be positive");
        }

        baseStream = stream;
        this.bufferSize = bufferSize;

        if (!baseStream.canRead() && !baseStream.canWrite()) {
            throwIfClosed();
        }
    }

    /**
     * Only a manual release flushes and disposes the base, and dispose runs even if flush throws.
     * The outer finally clears the fields and calls the superclass in every case, including the
     * non-manual one.
     */
    @Override
    protected void releaseResources(boolean manual) {
        try {
            if (!manual) {
                return;
            }

            if (baseStream == null) {
                return;
            }

            try {
                flush();
            } finally {
                baseStream.dispose();
            }
        } finally {
            baseStream = null;
            buffer = null;
            super.releaseResources(manual);
        }
    }

    /**
     * On a base that cannot seek, unread read-ahead is simply discarded because it cannot be
     * rewound.
     */
    @Override
    public void flush() {
        if (baseStream == null) {
            throwIfClosed();
        }

        if (writeCount > 0) {
            flushWriteBuffer();
        } else if (readPos < readLimit && baseStream.canSeek()) {
            rewindReadBuffer();
        }

        readPos = readLimit = 0;
    }

    /**
     * Moves the base back over bytes it delivered but the caller has not consumed, using a
     * relative seek (origin 1). With readPos 100 and readLimit 4096 this calls seek(-3996, 1).
     */
    private void rewindReadBuffer() {
        if (readPos - readLimit != 0) {
            baseStream.seek(readPos - readLimit, 1);
        }

        readPos = readLimit = 0;
    }

    /**
     * The count is reset before the base flush, so a failing base flush does not cause the same
     * bytes to be written again.
     */
    private void flushWriteBuffer() {
        baseStream.write(buffer, 0, writeCount);
        writeCount = 0;
        baseStream.flush();
    }

    @Override
    public int read(@Out @In byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "value must be positive");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "value must be positive");
        }

        if (array.length - offset < count) {
            throw new ArgumentException2("array.Length - offset < count");
        }

        if (baseStream == null) {
            throwIfClosed();
        }

        // len is the number of unread buffered bytes. A refill happens only when none remain.
        int len = readLimit - readPos;
        if (len == 0) {

            if (!baseStream.canRead()) {
                throwReadNotSupported();
            }

            if (writeCount > 0) {
                flushWriteBuffer();
            }

            // Requests at least as large as the buffer bypass it and read straight into the
            // caller's array, leaving the buffer empty.
            if (count >= bufferSize) {
                int n = baseStream.read(array, offset, count);
                readPos = readLimit = 0;
                return n;
            }

            if (buffer == null) {
                buffer = new byte[bufferSize];
            }

            len = baseStream.read(buffer, 0, bufferSize);
            // A base read of zero means end of stream, so zero is returned without touching the
            // buffer state.
            if (len == 0) {
                return 0;
            }

            readPos = 0;
            readLimit = len;
        }

        if (len > count) {
            len = count;
        }

        ArrayUtils.copy(buffer, readPos, array, offset, len);
        readPos += len;

        // A short buffered copy is completed with a direct base read. For example, with 10 bytes
        // left and count 50, 10 are copied and 40 are read directly, after which the buffer is
        // empty because the base has moved past it.
        if (len < count) {
            len += baseStream.read(array, offset + len, count - len);
            readPos = readLimit = 0;
        }

        return len;
    }

    @Override
    public int readByte() {
        if (baseStream == null) {
            throwIfClosed();
        }

        // Read capability is checked only when nothing has been buffered yet, so already-buffered
        // bytes can still be consumed.
        if (readLimit == 0 && !baseStream.canRead()) {
            throwReadNotSupported();
        }

        if (readPos == readLimit) {

            if (writeCount > 0) {
                flushWriteBuffer();
            }

            if (buffer == null) {
                buffer = new byte[bufferSize];
            }

            readLimit = baseStream.read(buffer, 0, bufferSize);
            readPos = 0;
        }

        // Equal indices after a refill mean the base returned nothing, which signals end of
        // stream.
        if (readPos == readLimit) {
            return -1;
        }

        // The mask maps the signed byte to 0..255, keeping -1 free for end of stream.
        return buffer[readPos++] & 0xFF;
    }

    @Override
    public void write(byte[] array, int offset, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "value must be positive");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "value must be positive");
        }

        if (array.length - offset < count) {
            throw new ArgumentException2("array.Length - offset < count");
        }

        if (baseStream == null) {
            throwIfClosed();
        }

        // Switching from reading to writing requires the base to be positioned at the logical
        // position, so unread read-ahead is rewound first.
        if (writeCount == 0) {

            if (!baseStream.canWrite()) {
                throwWriteNotSupported();
            }

            if (readPos < readLimit) {
                rewindReadBuffer();
            } else {
                readLimit = readPos = 0;
            }
        }

        // Pending bytes are topped up first. For example, with bufferSize 4096, writeCount 4000
        // and count 200, 96 bytes fill the buffer, 4096 are written without a base flush, and the
        // remaining 104 are buffered.
        if (writeCount > 0) {
            int space = bufferSize - writeCount;

            if (space > 0) {
                if (space > count) {
                    space = count;
                }

                ArrayUtils.copy(array, offset, buffer, writeCount, space);
                writeCount += space;

                if (count == space) {
                    return;
                }

                offset += space;
                count -= space;
            }

            baseStream.write(buffer, 0, writeCount);
            writeCount = 0;
        }

        // After any pending data is written out, large remainders go straight to the base and
        // small ones start a fresh buffer.
        if (count >= bufferSize) {
            baseStream.write(array, offset, count);
        } else if (count == 0) {
            return;
        } else {
            if (buffer == null) {
                buffer = new byte[bufferSize];
            }

            ArrayUtils.copy(array, offset, buffer, 0, count);
            writeCount = count;
        }
    }

    @Override
    public void writeByte(byte value) {
        if (baseStream == null) {
            throwIfClosed();
        }

        if (writeCount == 0) {

            if (!baseStream.canWrite()) {
                throwWriteNotSupported();
            }

            if (readPos < readLimit) {
                rewindReadBuffer();
            } else {
                readLimit = readPos = 0;
            }

            if (buffer == null) {
                buffer = new byte[bufferSize];
            }
        }

        // A full buffer is written out and the base is flushed before the byte is stored, so
        // writeCount never exceeds bufferSize.
        if (writeCount == bufferSize) {
            flushWriteBuffer();
        }

        buffer[writeCount++] = value;
    }

    @Override
    public long seek(long offset, int origin) {
        if (baseStream == null) {
            throwIfClosed();
        }

        if (!baseStream.canSeek()) {
            throwSeekNotSupported();
        }

        // For a relative seek, the offset is reduced by the unread count because the base is ahead
        // of the logical position. With readPos 100, readLimit 300 and seek(10, 1), the offset
        // becomes 10 - 200 = -190.
        if (writeCount > 0) {
            flushWriteBuffer();
        } else if (origin == 1) {
            offset -= readLimit - readPos;
        }

        long oldPosition = baseStream.getPosition() + (readPos - readLimit);
        long newPosition = baseStream.seek(offset, origin);

        // Buffered input is kept when the target lies inside it. The unread tail is moved to the
        // front, and the base is pushed forward by readLimit so it again ends where the buffer
        // ends.
        if (readLimit > 0) {

            if (oldPosition == newPosition) {
                if (readPos > 0) {
                    ArrayUtils.copy(buffer, readPos, buffer, 0, readLimit - readPos);
                    readLimit -= readPos;
                    readPos = 0;
                }
                if (readLimit > 0) {
                    baseStream.seek(readLimit, 1);
                }
            } else if (oldPosition - readPos < newPosition && newPosition < oldPosition + readLimit - readPos) {
                int shift = (int) (newPosition - oldPosition);
                ArrayUtils.copy(buffer, readPos + shift, buffer, 0, readLimit - (readPos + shift));
                readLimit -= (readPos + shift);
                readPos = 0;
                if (readLimit > 0) {
                    baseStream.seek(readLimit, 1);
                }
            } else {
                readPos = readLimit = 0;
            }
        }

        return newPosition;
    }

    /**
     * Requires both seek and write support. Buffered state is reconciled and cleared before the
     * base length changes.
     */
    @Override
    public void setLength(long value) {
        if (value < 0) {
            throw new ArgumentOutOfRangeException2("value", "value must be positive");
        }

        if (baseStream == null) {
            throwIfClosed();
        }

        if (!baseStream.canSeek()) {
            throwSeekNotSupported();
        }

        if (!baseStream.canWrite()) {
            throwWriteNotSupported();
        }

        if (writeCount > 0) {
            flushWriteBuffer();
        } else if (readPos < readLimit) {
            rewindReadBuffer();
        }

        readPos = readLimit = 0;
        baseStream.setLength(value);
    }

    /**
     * Allocated lazily on the first buffered read or write and sized to bufferSize.
     */
    private byte[] buffer;
    /**
     * readPos is the index of the next unread byte, and readLimit is the count of valid read-ahead
     * bytes. Both are zero while writing.
     */
    private int readPos;
    private int readLimit;
    private int writeCount;
    private int bufferSize;

    /**
     * These helpers always throw, so a null baseStream check followed by throwIfClosed never
     * reaches the dereferences below it.
     */
    private void throwIfClosed() {
        throw new ObjectDisposedException2("stream", "Stream is closed");
    }

    private void throwSeekNotSupported() {
        throw new NotSupportedException2("Seek not supported");
    }

    private void throwReadNotSupported() {
        throw new NotSupportedException2("Read not supported");
    }

    private void throwWriteNotSupported() {
        throw new NotSupportedException2("Write not supported");
    }
}
