/*
 * Read-only, seekable stream over a ByteSource that several streams can share, each reading at its
 * own position. getStream returns a copy that adds a reference to the same source and starts at
 * this stream's current position. close releases this stream's reference once. Every read passes
 * an explicit position to source.read, so copies do not disturb one another. Write, flush and
 * setLength throw NotSupportedException.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.email.mapi.system.io.Stream;

final class SharedReadStream extends StreamUtils implements StreamProvider
{
    private ByteSource source;
    private long position;

    /**
     * addRef is taken before the source is shared, which pairs with the single source.close each
     * copy makes.
     */
    private SharedReadStream(SharedReadStream copy)
    {
        copy.source.addRef();
        this.source = copy.source;
        this.position = copy.position;
    }

    public SharedReadStream(Stream stream, boolean leaveOpen)
    {
        this.source = new StreamByteSource(stream, leaveOpen);
        // The start position is the wrapped stream's position at construction, not 0.
        this.position = stream.getPosition();
    }

    @Override
    public final Stream getStream()
    {
        return new SharedReadStream(this);
    }

    @Override
    public void close()
    {
        // source is cleared after closing, so a second close only calls super.close, and canRead
        // and canSeek report false afterwards.
        if (source != null)
        {
            source.close();
            source = null;
        }

        super.close();
    }

    @Override
    public void flush()
    {
        throw new NotSupportedException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        int read = source.read(position, buffer, offset, count);
        // position moves forward by exactly the count source.read returns.
        position += read;
        return read;
    }

    @Override
    public long seek(long offset, int origin)
    {
        // Origin 0 is absolute, 1 is relative to the current position and 2 is relative to the
        // length: with length 100, seek(-10, 2) gives 90.
        switch (origin)
        {
            case 0:
                break;

            case 1:
                offset += position;
                break;

            case 2:
                offset += getLength();
                break;

            default:
                throw new ArgumentException(StringDecoder.decode(new byte[] {}));
        }
        
        // A negative result is refused, but a position past the end is accepted.
        if (0 > offset)
        {
        	throw new ArgumentOutOfRangeException(
        			StringDecoder.decode(new byte[] {}));
        }
        
        this.position = offset;
        return position;
    }

    @Override
    public void setLength(long value)
    {
        throw new NotSupportedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        throw new NotSupportedException();
    }

    @Override
    public boolean canRead()
    {
        return source != null;
    }

    @Override
    public boolean canSeek()
    {
        return source != null;
    }

    @Override
    public boolean canWrite()
    {
        return false;
    }

    @Override
    public long getLength()
    {
        return source.length();
    }

    @Override
    public long getPosition()
    {
        return position;
    }

    @Override
    public void setPosition(long value)
    {
        if (value < 0)
        {
            throw new ArgumentOutOfRangeException(
                    StringDecoder.decode(new byte[] {}));
        }

        position = value;
    }
}
