/*
 * The constructor rejects a null source with ArgumentNullException and a source that cannot seek
 * with ArgumentException, so forwarded seek and position calls have a seekable target. Reads,
 * writes, length and position all act on the source itself. The wrapper therefore keeps no
 * position of its own and shares the source's state with anyone else holding it. Its only own
 * state is the disposed flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.streams2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

/**
 * Filter-stream wrapper
 * Just pass all calls to wrapped stream
 */
public class ForwardingStream extends SeekableStream
{
    private final SeekableStream source;
    /**
     * Set only by dispose and read through isDisposed.
     */
    private boolean disposed;

    public ForwardingStream(SeekableStream source)
    {
        if (source == null)
        {
            throw new ArgumentNullException("sourceStream");
        }

        if (!source.canSeek())
        {
            throw new ArgumentException("Stream should be seekable", "sourceStream");
        }
        this.source = source;
    }

    @Override
    public void flush()
    {
        source.flush();
    }

    @Override
    public long seek(long offset, int origin)
    {
        return source.seek(offset, origin);
    }

    @Override
    public void setLength(long value)
    {
        source.setLength(value);
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        return source.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        source.write(buffer, offset, count);
    }

    @Override
    public boolean canRead()
    {
        return source.canRead();
    }

    @Override
    public boolean canSeek()
    {
        return source.canSeek();
    }

    @Override
    public boolean canWrite()
    {
        return source.canWrite();
    }

    @Override
    public long getLength()
    {
        return source.getLength();
    }

    @Override
    public long getPosition()
    {
        return source.getPosition();
    }

    @Override
    public void setPosition(long value)
    {
        source.setPosition(value);
    }

    /**
     * Gets the source stream.
     *
     */
    public final SeekableStream getSource()
    {
        return source;
    }

    /**
     * Gets a value indicating whether this instance is disposed.
     *
     */
    public final boolean isDisposed()
    {
        return disposed;
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // The flag is set after the base disposal, so isDisposed turns true only once that call
        // returns normally.
        super.dispose(disposing);
        this.disposed = true;
    }
}
