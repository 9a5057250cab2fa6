/*
 * Wraps another DataStream and forwards each overridden member to it while holding a private lock,
 * so threads sharing this wrapper perform those calls one at a time. Calls made directly on the
 * wrapped stream do not take the lock.
 */
package com.belvovio.parser.internal.c.a.p.internal.io;

class SyncByteStream extends DataStream
{
    private final DataStream stream;
    /**
     * A private object rather than this, so outside code cannot take the same monitor and stall
     * these calls.
     */
    private final Object lock;

    SyncByteStream(DataStream stream)
    {
        // The stream is stored without a null check, so a null stream fails on first use.
        this.stream = stream;
        this.lock = new Object();
    }

    @Override
    public boolean canRead()
    {
        synchronized (lock)
        {
            return stream.canRead();
        }
    }

    @Override
    public boolean canSeek()
    {
        synchronized (lock)
        {
            return stream.canSeek();
        }
    }

    @Override
    public boolean canWrite()
    {
        synchronized (lock)
        {
            return stream.canWrite();
        }
    }

    @Override
    public long getLength()
    {
        synchronized (lock)
        {
            return stream.getLength();
        }
    }

    @Override
    public long getPosition()
    {
        synchronized (lock)
        {
            return stream.getPosition();
        }
    }

    @Override
    public void setPosition(long value)
    {
        synchronized (lock)
        {
            stream.setPosition(value);
        }
    }

    @Override
    public void flush()
    {
        synchronized (lock)
        {
            stream.flush();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        synchronized (lock)
        {
            return stream.read(buffer, offset, count);
        }
    }

    @Override
    public int readByte()
    {
        synchronized (lock)
        {
            return stream.readByte();
        }
    }

    @Override
    public long seek(long offset, int origin)
    {
        // The lock covers the whole seek, so the returned position belongs to this seek, but a
        // later separate getPosition may already see another thread's move.
        synchronized (lock)
        {
            return stream.seek(offset, origin);
        }
    }

    @Override
    public void setLength(long value)
    {
        synchronized (lock)
        {
            stream.setLength(value);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        synchronized (lock)
        {
            stream.write(buffer, offset, count);
        }
    }

    @Override
    public void writeByte(byte value)
    {
        synchronized (lock)
        {
            stream.writeByte(value);
        }
    }
}
