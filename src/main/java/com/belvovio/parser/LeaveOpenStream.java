package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

/**
 * Passes every operation to the stream it wraps. Disposing it disposes the wrapped stream only
 * when leaveOpen is false.
 */
final class LeaveOpenStream extends Stream
{
    private final Stream stream;
    private final boolean leaveOpen;

    public LeaveOpenStream(Stream stream, boolean leaveOpen)
    {
        if (stream == null)
        {
            throw new IllegalArgumentException("stream");
        }

        this.stream = stream;
        this.leaveOpen = leaveOpen;
    }

    @Override
    public boolean canRead()
    {
        return stream.canRead();
    }

    @Override
    public boolean canSeek()
    {
        return stream.canSeek();
    }

    @Override
    public boolean canWrite()
    {
        return stream.canWrite();
    }

    @Override
    public long getLength()
    {
        return stream.getLength();
    }

    @Override
    public long getPosition()
    {
        return stream.getPosition();
    }

    @Override
    public void setPosition(long value)
    {
        stream.setPosition(value);
    }

    @Override
    public void flush()
    {
        stream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        return stream.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin)
    {
        return stream.seek(offset, origin);
    }

    @Override
    public void setLength(long value)
    {
        stream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        stream.write(buffer, offset, count);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (disposing && !leaveOpen)
        {
            stream.dispose();
        }
    }
}
