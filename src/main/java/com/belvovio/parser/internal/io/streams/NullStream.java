/*
 * A stream that swallows every write and has nothing to read: length and position are always 0,
 * read gives 0 bytes, readByte gives -1, and seek, flush, setLength and the writes do nothing. It
 * reports that it can read, seek and write, so code that checks canWrite before writing will
 * accept it.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;

/**
 * A stream that discards everything written to it and has no data to read.
 */
class NullStream extends AbstractStream
{
    /**
     * Initializes a new instance of NullStream class.
     */
    public NullStream()
    {
    }
    
    /**
     * The byte array is ignored, so the stream stays empty whatever is passed.
     */
    public NullStream(byte[] buf)
    {
    }
        
    @Override
    public boolean canRead()
    {
        return true;
    }

    @Override
    public boolean canSeek()
    {
        return true;
    }

    @Override
    public boolean canWrite()
    {
        return true;
    }

    @Override
    public long getLength()
    {
        return 0;
    }

    @Override
    public long getPosition()
    {
        return 0;
    }

    /**
     * Unlike seek, which returns 0 for any offset, setting the position always throws.
     */
    @Override
    public void setPosition(long value)
    {
        throw new NotSupportedException2("The NullStream does not support setPosition operation.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void flush()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int readByte()
    {
        // -1 marks end of stream, since no byte is ever available.
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long seek(long offset, int loc)
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLength(long value)
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] buffer, int offset, int count)
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeByte(byte val)
    {
    }

    /**
     * Returns an empty byte array.
     */
    public byte[] toArray()
    {
        // Returns a new zero-length array on each call.
        return new byte[0];
    }

}
