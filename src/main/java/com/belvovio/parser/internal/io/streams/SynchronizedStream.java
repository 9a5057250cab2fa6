/*
 * Wraps another AbstractStream and forwards each overridden member to it while holding a private
 * lock. Calls made through one wrapper from different threads therefore run one at a time. Only
 * single calls are protected: a sequence such as getPosition followed by setPosition can still
 * interleave with other threads between the two calls.
 */
package com.belvovio.parser.internal.io.streams;

class SynchronizedStream extends AbstractStream
{
    private AbstractStream s;
    private final Object lock;

    SynchronizedStream(AbstractStream s)
    {
        this.s = s;
        // The lock belongs to this wrapper alone. Two wrappers over the same stream, or direct
        // calls on that stream, do not exclude one another.
        this.lock = new Object();
    }

    @Override
    public boolean canRead()
    {
        synchronized (lock)
        {
            return s.canRead();
        }
    }

    @Override
    public boolean canSeek()
    {
        synchronized (lock)
        {
            return s.canSeek();
        }
    }

    @Override
    public boolean canWrite()
    {
        synchronized (lock)
        {
            return s.canWrite();
        }
    }

    @Override
    public long getLength()
    {
        synchronized (lock)
        {
            return s.getLength();
        }
    }

    @Override
    public long getPosition()
    {
        synchronized (lock)
        {
            return s.getPosition();
        }
    }

    @Override
    public void setPosition(long position)
    {
        synchronized (lock)
        {
            s.setPosition(position);
        }
    }

    @Override
    public void flush()
    {
        synchronized (lock)
        {
            s.flush();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        synchronized (lock)
        {
            return s.read(buffer, offset, count);
        }
    }

    @Override
    public int readByte()
    {
        synchronized (lock)
        {
            return s.readByte();
        }
    }

    @Override
    public long seek(long offset, int origin)
    {
        synchronized (lock)
        {
            // seek runs as one locked call, so its position change cannot interleave with a
            // concurrent read or write through this wrapper.
            return s.seek(offset, origin);
        }
    }

    @Override
    public void setLength(long length)
    {
        synchronized (lock)
        {
            s.setLength(length);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        synchronized (lock)
        {
            // Holding the lock for the whole write keeps bytes from two threads from mixing within
            // a single call.
            s.write(buffer, offset, count);
        }
    }

    @Override
    public void writeByte(byte value)
    {
        synchronized (lock)
        {
            s.writeByte(value);
        }
    }
}
