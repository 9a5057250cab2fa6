package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.common.imaging.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.common.imaging.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.common.imaging.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.common.imaging.system.io.Stream;

/**
 * Provides a way to treat specified fragment of a stream as a separate stream.
 */
public class StreamSlice extends DisposableBase {
    /**
     * A view of the base stream whose position 0 is the base position at construction time.
     */
    private final Stream stream;
    private final boolean ownsStream;
    private final long origin;

    /**
     * Initializes a new instance of the StreamSlice class.
     *
     * @param stream
     *            The stream fragment of which should be used as a new stream.
     * @exception ArgumentNullException
     *                THe stream is null.
     */
    public StreamSlice(Stream stream) {
        this(stream, false);
    }

    /**
     * Initializes a new instance of the StreamSlice class.
     *
     * @param stream
     *            The stream fragment of which should be used as a new stream.
     * @param ownsStream
     *            Indicates whether the stream should be disposed when the
     *            StreamSlice is disposed.
     * @exception ArgumentNullException
     *                THe stream is null.
     */
    public StreamSlice(Stream stream, boolean ownsStream) {
        if (stream == null)
            throw new ArgumentNullException("stream");

        this.stream = stream;
        this.ownsStream = ownsStream;

        // The origin is captured once here; moving the base stream beforehand changes where the
        // slice begins.
        this.origin = this.stream.getPosition();
    }

    /**
     * Gets the position within the current stream slice.
     */
    public long getPosition() {
        throwIfDisposed();
        // If the base stream is moved before the origin directly, this can be negative.
        return this.stream.getPosition() - this.origin;
    }

    public void setPosition(long value) {
        throwIfDisposed();
        this.stream.setPosition(value + this.origin);
    }

    /**
     * Gets the stream fragment which is being used for this instance of
     * StreamSlice.
     */
    public Stream getBaseStream() {
        throwIfDisposed();
        return this.stream;
    }

    public long getLength() {
        throwIfDisposed();
        // The slice runs from origin to the end of the base stream, so growing the base grows the
        // slice.
        return this.stream.getLength() - this.origin;
    }

    public void setLength(long value) {
        throwIfDisposed();
        // A slice length of value means a base length of origin plus value.
        this.stream.setLength(value + this.origin);
    }

    /**
     * Returns null for a null slice, and otherwise the base stream without checking for disposal.
     */
    public static Stream unwrap(StreamSlice streamSlice) {
        return streamSlice != null
                ? streamSlice.stream
                : null;
    }

    public void write(byte[] bytes) {
        throwIfDisposed();

        if (bytes == null)
            throw new ArgumentNullException("bytes");

        this.stream.write(bytes, 0, bytes.length);
    }

    public void writeByte(byte value) {
        throwIfDisposed();
        this.stream.writeByte(value);
    }

    public int read(byte[] bytes) {
        throwIfDisposed();

        if (bytes == null)
            throw new ArgumentNullException("bytes");

        return this.stream.read(bytes, 0, bytes.length);
    }

    public byte[] readAll() {
        throwIfDisposed();
        // Throws on an empty slice because readRange rejects position 0 when the length is 0.
        return this.readRange(0, this.getLength());
    }

    /**
     * Reads the given number of bytes starting at the given position into a byte array.
     */
    public byte[] readRange(long position, long bytesCount) {
        throwIfDisposed();

        // Position must lie in [0, length), so even a zero-byte read is rejected at the end of the
        // slice.
        if (position >= this.getLength() || position < 0)
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");

        if (bytesCount > this.getLength())
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");

        // For example, with length 10, position 6 and count 5, the read would end at 11, past the
        // end, so it fails.
        if (bytesCount + position > this.getLength() && bytesCount > 0)
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");

        // Try to set the desired position.
        if (this.stream.canSeek())
            setPosition(position);
        else if (this.getPosition() != position)
            throw new IllegalStateException("Cannot seek to the desired position. The stream does not support seeking.");

        // The cast assumes bytesCount fits in an int; the earlier checks bound it only by the
        // slice length.
        final byte[] streamBytes = new byte[(int) bytesCount];
        long offset = 0;

        // Reads in 4 KB chunks; a short read from the base stream is an error rather than a retry,
        // so non-blocking partial reads fail.
        final byte[] buffer = new byte[4096];
        while (bytesCount > 0) {
            int bytesToReadCount = (int) MathHelper.min(buffer.length, bytesCount);
            int bytesRead = this.stream.read(buffer, 0, bytesToReadCount);

            if (bytesRead != bytesToReadCount)
                throw new IllegalStateException(StringHelper.concat(new String[]{
                        "Copy operation cannot complete. Cannot read ",
                        IntConverter.formatInt(bytesToReadCount),
                        " bytes."}));

            System.arraycopy(buffer, 0, streamBytes, (int) offset, bytesToReadCount);

            offset += bytesToReadCount;
            bytesCount -= bytesToReadCount;
        }

        return streamBytes;
    }

    public int read(byte[] bytes, int offset, int count) {
        throwIfDisposed();
        return this.stream.read(bytes, offset, count);
    }

    public int readByte() {
        throwIfDisposed();
        return this.stream.readByte();
    }

    /**
     * Only origin 0 is shifted by the slice start; current- and end-relative seeks go straight to
     * the base stream, and the result is reported relative to the slice.
     */
    public long seek(long offset, int origin) {
        throwIfDisposed();
        // Origin 0 seeks from the beginning, which is shifted by the slice start.
        if (origin == 0) {
            this.stream.seek(offset + this.origin, origin);
        } else {
            this.stream.seek(offset, origin);
        }
        return getPosition();
    }

    /**
     * Moves to slice position 0, not to the start of the base stream.
     */
    public void rewind() {
        throwIfDisposed();
        this.stream.seek(this.origin, 0);
    }

    public void write(byte[] bytes, int offset, int count) {
        throwIfDisposed();
        this.stream.write(bytes, offset, count);
    }

    /**
     * Called immediately after disposing the resources.
     */
    protected void onDisposed() {
    }

    /**
     * Called immediately before disposing the resources.
     */
    protected void onDisposing() {
    }

    /**
     * Disposes all managed resources used by the object.
     */
    @Override
    protected void releaseManagedResources() {
        // The base class release runs even if disposing the stream throws.
        try {
            disposeStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    private void disposeStream() {
        // The disposal hooks run only when the slice owns the stream; otherwise the base stream is
        // left open.
        if (this.ownsStream) {
            onDisposing();
            try {
                this.stream.dispose();
            } finally {
                onDisposed();
            }
        }
    }
}
