/*
 * Wraps an AbstractStream so that reads, writes and flushes pass through to it, while each byte
 * that is read or written goes to a Crc32Calculator whose count serves as this stream's position.
 * An optional length limit, marked as unset by the sentinel NO_LENGTH, caps how many bytes reads
 * may return in total and replaces the base stream's reported length. Seeking, setting the
 * position and setting the length all throw, so the wrapper can only move forward through the
 * data.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;

/*
 * Wraps the stream and keeps track of how many bytes were processed. 
 */
class LimitedStream extends AbstractStream
{
    /**
     * Marks that no limit was given; the public constructors that take a length reject negative
     * values, so a real limit can never equal this sentinel.
     */
    private static final long NO_LENGTH = -99L;

    private final AbstractStream baseStream;
    /**
     * Receives every byte that read returns and every byte passed to write; its count is the value
     * that getPosition and getCounterPosition report.
     */
    private final Crc32Calculator positionCounter;
    private long lengthLimit = NO_LENGTH;
    private boolean closeBaseStream;

    public LimitedStream(AbstractStream stream)
    {
        this(true, NO_LENGTH, stream);
    }

    public LimitedStream(AbstractStream stream, boolean closeBaseStream)
    {
        this(closeBaseStream, NO_LENGTH, stream);
    }

    public LimitedStream(AbstractStream stream, long length)
    {
        this(true, length, stream);
        // This check has to follow the delegating call because Java requires this(...) to come
        // first; a negative length throws here, so the instance is never handed back.
        if (length < 0)
        {
            throw new ArgumentException2("length");
        }
    }

    public LimitedStream(AbstractStream stream, long length, boolean closeBaseStream)
    {
        this(closeBaseStream, length, stream);
        if (length < 0)
        {
            throw new ArgumentException2("length");
        }
    }

    private LimitedStream(boolean closeBaseStream, long length, AbstractStream stream)
    {
        this.baseStream = stream;
        this.positionCounter = new Crc32Calculator();
        this.lengthLimit = length;
        this.closeBaseStream = closeBaseStream;
    }

    @Override
    public boolean canRead()
    {
        return this.baseStream.canRead();
    }

    @Override
    public boolean canSeek()
    {
        return this.baseStream.canSeek();
    }

    @Override
    public boolean canWrite()
    {
        return this.baseStream.canWrite();
    }

    public int getCountedBytes()
    {
        return this.positionCounter.getValue();
    }

    public boolean isCloseBaseStream()
    {
        return closeBaseStream;
    }

    public void setCloseBaseStream(boolean value)
    {
        closeBaseStream = value;
    }

    @Override
    public long getLength()
    {
        // With no limit set, the base stream's length is reported; otherwise the limit is
        // reported, even when the base stream holds fewer bytes.
        return this.lengthLimit == -99L ?this.baseStream.getLength() :this.lengthLimit;
    }

    @Override
    public long getPosition()
    {
        // This is the number of bytes counted through this wrapper, not the base stream's own
        // position, so it starts at zero even if the base stream was already advanced.
        return this.positionCounter.getCount();
    }

    @Override
    public void setPosition(long value)
    {
        throw new NotImplementedException2();
    }

    public long getCounterPosition()
    {
        return this.positionCounter.getCount();
    }

    @Override
    public void dispose()
    {
        super.dispose();
        if (!closeBaseStream)
        {
            this.baseStream.dispose();
        }
    }

    @Override
    public void flush()
    {
        this.baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        int willRead = count;

        if (lengthLimit != NO_LENGTH)
        {
            // Once the counted bytes reach the limit, reads return 0 without calling the base
            // stream.
            if (this.positionCounter.getCount() >= lengthLimit)
            {
                return 0;
            }

            // lengthLimit > the counted position here

            long l = (lengthLimit - this.positionCounter.getCount());
            // The request is cut to what is left under the limit; for example, with limit 100, 90
            // bytes counted and count 32, only 10 bytes are requested.
            if (l < count)
            {
                willRead = (int)l;
            }
        }

        int result = this.baseStream.read(buffer, offset, willRead);

        // Only the bytes the base stream actually returned are counted, so a short read advances
        // the position by the real amount, and a zero or negative result leaves it unchanged.
        if (result > 0)
        {
            this.positionCounter.updateCrcBytes(buffer, offset, result);
        }

        return result;
    }

    @Override
    public long seek(long offset, int origin)
    {
        throw new NotImplementedException2();
    }

    @Override
    public void setLength(long value)
    {
        throw new NotImplementedException2();
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        // Writes are counted before they are forwarded and are not checked against the length
        // limit, which applies to reads only.
        if (count > 0)
        {
            this.positionCounter.updateCrcBytes(buffer, offset, count);
        }
        this.baseStream.write(buffer, offset, count);
    }

}
