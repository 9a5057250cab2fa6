package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.system.Array;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

/**
 * Defines a stream that can transform the stream data as it is read or written.
 */
class TransformStream extends Stream implements StreamProvider, Cloneable
{
    private final byte mode;
    private BaseTransform transform;
    private Stream innerStream;
    private byte[] buffer;
    private int bufferLength;
    private int bufferOffset;
    private boolean finished;
    private long knownLength;
    private boolean bufferedSeek;
    private long position;

    /**
     * Initializes a new instance of {@link TransformStream} with the specified underlying
     * stream, the specified transform and mode.
     *
     * @param innerStream The stream to read or write data from.
     * @param transform the transform to apply.
     * @param mode the mode: {@code 0} -> read, {@code 1} -> write.
     */
    public TransformStream(Stream innerStream, BaseTransform transform, byte mode)
    {
        if (innerStream == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        if (transform == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        if (mode == 0)
        {
            if (!innerStream.canRead())
            {
                throw new NotSupportedException();
            }
        }
        else
        {
            if (!innerStream.canWrite())
            {
                throw new NotSupportedException();
            }
        }

        this.innerStream = innerStream;
        this.transform = transform;
        this.mode = mode;
        bufferedSeek = true;
        knownLength = Long.MAX_VALUE;
        buffer = new byte[4096];
    }

    private void checkNotDisposed()
    {
        if (!isOpen())
        {
            throw new ObjectDisposedException(StringDecoder.decode(new byte[] {}));
        }
    }

    /// <summary>
    /// Provides access to the underlying stream.
    /// </summary>
    @Override
    public final Stream getStream()
    {
        checkNotDisposed();

        if (1 == mode)
        {
            throw new NotSupportedException();
        }

        StreamProvider provider = TypeHelper.safeCast(innerStream, StreamProvider.class);

        if (provider == null && innerStream.canSeek())
        {
            innerStream = new SharedReadStream(innerStream, bufferedSeek);
            bufferedSeek = true;
            provider = TypeHelper.safeCast(innerStream, StreamProvider.class);
        }

        if (provider == null)
        {
            throw new NotSupportedException();
        }

        final TransformStream stream = (TransformStream)cloneInstance();
        stream.buffer = TypeHelper.safeCast(Array.boxing(buffer).deepClone(), byte[].class);
        stream.innerStream = provider.getStream();
        stream.transform = transform.copy();
        return stream;
    }

    /**
     * Closes the current stream and flushes the receiver's buffers.
     */
    @Override
    public final void close()
    {
        if (isOpen())
        {
            if (canWrite())
            {
                drain(true);
            }

            innerStream = null;
            transform.dispose();
            transform = null;
            super.close();
        }
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (disposing)
        {
            if (innerStream != null)
            {
                innerStream.dispose();
            }

            if (transform != null)
            {
                transform.dispose();
            }
        }

        innerStream = null;
        transform = null;
        super.dispose(disposing);
    }

    /**
     * Clears all buffers for this stream and causes any buffered data to be written
     * to the underlying stream.
     *
     * @exception IOException An I/O error occurs.
     * @exception NotSupportedException Method was called when the stream does not support writing.
     *
     */
    @Override
    public final void flush()
    {
        checkNotDisposed();
        if (!canWrite())
        {
            throw new NotSupportedException();
        }

        drain(true);

        innerStream.flush();
    }

    /**
     * Commits remaining bytes from the transform
     * to the inner stream.
     *
     * @param finalBlock {@code  true} if this is
     * the last time {@link #drain} method
     * will be called.
     *
     */
    private void drain(boolean finalBlock)
    {
        final ConnectionOptions options = new ConnectionOptions();
        do
        {
            transform.transform(null, 0, 0, buffer, 0, buffer.length, finalBlock, options);
            innerStream.write(buffer, 0, options.getLength());
        }
        while (0 < options.getLength() && !options.isActive());
    }

    /**
     * Reads a sequence of bytes from the current stream and advances the position
     * within the stream by the number of bytes read.
     *
     * @param buffer When this method returns, contains the specified byte. array with the values
     * between {@code  offset} and ({@code  offset} +
     * {@code  count} - 1) replaced by the bytes read from the current
     * source.
     *
     * @param offset The byte offset in buffer at which to begin storing the data read from the
     * current stream.
     *
     * @param count The maximum number of bytes to read.
     *
     * @exception ArgumentNullException {@code  buffer} is {@code  null}.
     *
     * @exception ArgumentOutOfRangeException {@code  offset} or {@code  count} is negative.
     *
     * @exception ArgumentOutOfRangeException {@code  offset} + {@code  count} is greater than
     * the length of {@code  buffer}.
     *
     * @exception IOException An I/O error occurs.
     *
     * @exception NotSupportedException Method was called when the stream does not support reading.
     *
     * @exception ObjectDisposedException The read method was called after the stream was closed.
     *
     * @return
     * The total number of bytes read into the buffer. This might be less than the number
     * of bytes requested if that number of bytes are not currently available, or
     * zero (0) if the end of the stream has been reached.
     *
     */
    @Override
    public final int read(byte[] buffer, int offset, int count)
    {
        checkNotDisposed();
        if (!canRead())
        {
            throw new NotSupportedException();
        }

        if (buffer == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        if (offset + count > buffer.length)
        {
            throw new ArgumentOutOfRangeException();
        }

        if (0 > offset || 0 > count)
        {
            throw new ArgumentOutOfRangeException(offset < 0 ? StringDecoder.decode(new byte[] {}) : StringDecoder.decode(new byte[] {}));
        }

        int cnt = 0;
        while (!finished && count != 0)
        {
            final ConnectionOptions options = new ConnectionOptions();
            if (bufferLength == 0)
            {
                bufferOffset = 0;
                bufferLength = innerStream.read(this.buffer, 0, 4096);
            }

            transform.transform(
                this.buffer, bufferOffset, bufferLength, buffer, offset, count, bufferLength == 0, options);

            if (bufferLength == 0 && options.isActive())
            {
                finished = true;
            }

            count -= options.getLength();
            offset += options.getLength();
            cnt += options.getLength();
            position += options.getLength();
            bufferOffset += options.getStart();
            bufferLength -= options.getStart();
        }

        return cnt;
    }

    /**
     * Sets the position within the current stream to the specified value.
     *
     * @param offset The new position within the stream. This is relative to the {@code  origin} parameter,
     * and can be positive or negative.
     *
     * @param origin A value indicating the reference point used to obtain the new position:
     * {@code 0} the beginning, {@code 1} the current position, {@code 2} the end of the stream.
     *
     * @exception IOException An I/O error occurs.
     *
     * @exception NotSupportedException The stream does not support seeking, such as if the stream is constructed from a pipe or console
     * output.
     *
     * @exception ObjectDisposedException Method was called after the stream was closed.
     *
     * @return The new position in the stream.
     *
     */
    @Override
    public final long seek(long offset, int origin)
    {
        checkNotDisposed();
        if (!canSeek())
        {
            throw new NotSupportedException();
        }

        if (origin == 1)
        {
            offset += position;
        }
        else if (origin == 2)
        {
            offset = (knownLength == Long.MAX_VALUE ? (offset == 0) : false)
                ? Long.MAX_VALUE
                : offset + getLength();
        }

        if (0 > offset)
        {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[] {}));
        }

        if (offset < position)
        {
            bufferOffset = 0;
            bufferLength = 0;
            finished = false;
            transform.reset();
            innerStream.seek(0, 0);
            position = 0;
        }

        if (offset > position)
        {
            long count = offset - position;
            byte[] buffer = new byte[4096];
            while (count > 0)
            {
                int cnt = read(buffer, 0, (int)MathHelper.min(count, 4096L));
                if (cnt == 0)
                {
                    if (knownLength == Long.MAX_VALUE)
                    {
                        knownLength = position;
                    }

                    offset = position;
                    break;
                }

                count -= cnt;
            }
        }

        return offset;
    }

    /**
     * Sets the length of the current stream to the specified value.
     *
     * @param value The value at which to set the length.
     *
     * @exception IOException An I/O error occurs.
     *
     * @exception NotSupportedException The stream does not support seeking, such as if the stream is constructed from a pipe or console
     * output.
     *
     * @exception ObjectDisposedException Method was called after the stream was closed.
     *
     */
    @Override
    public final void setLength(long value)
    {
        checkNotDisposed();
        throw new NotSupportedException();
    }

    /**
     * Writes a sequence of bytes to the current stream and advances the current position
     * within this stream by the number of bytes written.
     *
     * @param buffer An array of bytes. This method copies {@code  count} bytes from {@code  buffer} to the current
     * stream.
     *
     * @param offset The zero-based byte offset in {@code  buffer} at which to begin copying bytes to the
     * current stream.
     *
     * @param count The number of bytes to be written to the current stream.
     *
     * @exception ArgumentNullException {@code  buffer} is {@code  null}.
     *
     * @exception ArgumentException {@code  offset} + {@code  count} is greater than
     * the length of {@code  buffer}.
     *
     * @exception IOException An I/O error occurs.
     *
     * @exception NotSupportedException The stream does not support writing.
     *
     * @exception ObjectDisposedException Method was called after the stream was closed.
     *
     */
    @Override
    public final void write(byte[] buffer, int offset, int count)
    {
        checkNotDisposed();

        if (!canWrite())
        {
            throw new NotSupportedException();
        }

        if (buffer == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
        }

        if (count + offset > buffer.length)
        {
            throw new ArgumentException();
        }

        if (0 > offset || 0 > count)
        {
            throw new ArgumentOutOfRangeException(offset < 0 ? StringDecoder.decode(new byte[] {}) : StringDecoder.decode(new byte[] {}));
        }

        while (count != 0)
        {
            final ConnectionOptions options = new ConnectionOptions();
            transform.transform(
                buffer, offset, count, this.buffer, 0, this.buffer.length, false, options);

            count -= options.getStart();
            offset += options.getStart();
            position += options.getStart();
            innerStream.write(this.buffer, 0, options.getLength());
        }
    }

    /**
     * Gets a value indicating whether the current stream supports reading.
     *
     * @return {@code  true} if the stream supports reading; otherwise, {@code  false}.
     *
     */
    @Override
    public final boolean canRead()
    {
        return mode == 0 && isOpen();
    }

    /**
     * Gets a value indicating whether the current stream supports seeking.
     *
     * @return {@code  true} if the stream supports seeking; otherwise, {@code  false}.
     *
     */
    @Override
    public final boolean canSeek()
    {
        return mode == 0 && isOpen() && innerStream.canSeek();
    }

    /**
     * When overridden in a derived class, gets a value indicating whether the current
     * stream supports writing.
     *
     * @return {@code  true} if the stream supports writing; otherwise, {@code  false}.
     *
     */
    @Override
    public final boolean canWrite()
    {
        return 1 == mode && isOpen();
    }

    private boolean isOpen()
    {
        return null != innerStream;
    }

    /**
     * Gets the length in bytes of the stream.
     *
     * @return A long value representing the length of the stream in bytes.
     *
     * @exception NotSupportedException A class derived from Stream does not support seeking.
     *
     * @exception ObjectDisposedException Method was called after the stream was closed.
     *
     */
    @Override
    public final long getLength()
    {
        checkNotDisposed();

        if (mode != 0)
        {
            return position;
        }

        if (Long.MAX_VALUE == knownLength)
        {
            final Stream stream = getStream();
            long count = position;
            final byte[] buffer = new byte[4096];
            long cnt;
            do
            {
                cnt = stream.read(buffer, 0, 4096);
                count += cnt;
            }
            while (cnt > 0);
            knownLength = count;
        }

        return knownLength;
    }

    /**
     * Gets or sets the position within the current stream.
     *
     * @exception IOException An I/O error occurs.
     *
     * @exception NotSupportedException The stream does not support seeking.
     *
     * @exception ObjectDisposedException Methods were called after the stream was closed.
     *
     */
    @Override
    public final long getPosition()
    {
        checkNotDisposed();
        return position;
    }

    /**
     * Gets or sets the position within the current stream.
     *
     * @exception IOException An I/O error occurs.
     *
     * @exception NotSupportedException The stream does not support seeking.
     *
     * @exception ObjectDisposedException Methods were called after the stream was closed.
     *
     */
    @Override
    public final void setPosition(long value)
    {
        checkNotDisposed();
        seek(value, 0);
    }

    /**
     * Creates a shallow copy.
     *
     * @return Shallow copy of an object.
     */
    protected Object cloneInstance()
    {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
