/*
 * Stream adapter that forwards every read, write, seek, length, position, flush and asynchronous
 * call to an inner Stream. Of the delegating members, only close checks for a missing inner
 * stream; the others throw NullPointerException when the field is null. The asynchronous end
 * methods reject a null result before delegating.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class StreamWrapper extends StreamUtils
{
    private Stream stream;

    /**
     * Leaves the inner stream null. close handles that state, but the delegating members do not.
     */
    StreamWrapper()
    {
    }

    StreamWrapper(Stream innerStream)
    {
        this.stream = innerStream;
    }

    final Stream getStream()
    {
        return stream;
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
    public IAsyncResult beginRead(byte[] buffer, int offset, int count, AsyncCallback callback, Object state)
    {
        return stream.beginRead(buffer, offset, count, callback, state);
    }

    @Override
    public IAsyncResult beginWrite(byte[] buffer, int offset, int count, AsyncCallback callback, Object state)
    {
        return stream.beginWrite(buffer, offset, count, callback, state);
    }

    @Override
    public int endRead(IAsyncResult ar)
    {
        // A null result is refused here with ArgumentNullException instead of being handed to the
        // inner stream.
        if (ar == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        return stream.endRead(ar);
    }

    @Override
    public void endWrite(IAsyncResult ar)
    {
        if (ar == null)
        {
            // Same null guard as endRead, applied before the inner stream sees the result.
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        stream.endWrite(ar);
    }

    @Override
    public void close()
    {
        // The null check lets a wrapper built without a stream be closed without error.
        if (stream != null)
        {
            stream.close();
        }
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // Only forwards to the base implementation; nothing here touches the inner stream.
        super.dispose(disposing);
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
}
