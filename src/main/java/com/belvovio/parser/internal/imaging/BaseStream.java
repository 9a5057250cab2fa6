/*
 * Wraps an AbstractStream so that positions, lengths and seeks with origin 0 are relative to
 * startPosition. The inner stream is buffered and, unless it is already a ValueSupplier, first
 * acquired through StreamCache. Every instance accessor and I/O call except setCloseInner checks
 * disposal first. Disposing closes the inner stream only when closeInner is set, with overridable
 * hooks around the close. getValue supplies the object callers synchronize on, as
 * FilterRegistry.find does.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.vendor.engine.core.internal.streams.BufferedStream;
import com.belvovio.parser.internal.callbacks.ValueSupplier;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.engine.graphics.lib.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.engine.graphics.lib.internal.streams.FileStreams;
import com.belvovio.parser.internal.engine.graphics.lib.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;

public class BaseStream extends DisposableObject2 implements ValueSupplier
{
	/**
	 * Default chunk size for the copyTo and save overloads that take no buffer size.
	 */
	public static final int BUFFER_SIZE = 4096;
    private final Object lock = new Object();
    /**
     * Shared by every instance, so construction, including the StreamCache acquire, is serialized
     * across all BaseStream objects.
     */
    private static Object staticLock = new Object();
	private final AbstractStream inner;
	private boolean closeInner;
	protected final long startPosition;

	public BaseStream(AbstractStream stream)
	{
		this(stream, false);
	}

	public BaseStream(AbstractStream stream, boolean closeInner)
	{
        this(stream, closeInner, false);
	}

    /**
     * The start position is taken from the stream's current position. allowCache is passed to
     * StreamCache.acquire; it has no effect when the stream is already a ValueSupplier.
     */
    protected BaseStream(AbstractStream stream, boolean closeInner, boolean allowCache)
    {
        if (stream == null)
        {
            throw new ArgumentNullException2("stream");
        }
        synchronized (staticLock) {
            this.closeInner = closeInner;
            this.startPosition = stream.getPosition();
            this.inner = BufferedStream.wrap(TypeUtils.isInstance(stream, ValueSupplier.class) ? stream : StreamCache.getInstance().acquire(stream, allowCache));
        }
    }

    public BaseStream(AbstractStream stream, long startPosition, boolean closeInner)
    {
        this(stream, startPosition, closeInner, false);
    }

    BaseStream(AbstractStream stream, long startPosition, boolean closeInner, boolean allowCache)
    {
        if (stream == null)
        {
            throw new ArgumentNullException2("stream");
        }
        synchronized (staticLock) {
            // Zero is always accepted, even for an empty stream; any other start must lie inside
            // the stream. With length 10, 9 passes and 10 throws.
            if (startPosition < 0 || (startPosition != 0 && startPosition >= stream.getLength()))
            {
                throw new ArgumentOutOfRangeException2("startPosition");
            }
            this.closeInner = closeInner;
            this.startPosition = startPosition;
            this.inner = BufferedStream.wrap(TypeUtils.isInstance(stream, ValueSupplier.class) ? stream : StreamCache.getInstance().acquire(stream, allowCache));
        }
    }

	public Object getValue()
	{
		throwIfDisposed();
		// Resolves the synchronization root for the inner stream, with this instance's private
		// lock passed as the fallback argument.
		return RefCountedStream.syncRootOf(getInner(), lock);
	}

    
    public long getPosition()
    {
        throwIfDisposed();
        // Inner position minus the start: inner at 150 with start 100 gives 50.
        return inner.getPosition() - startPosition;
    }

    public void setPosition(long value)
    {
        throwIfDisposed();
        // The relative value is shifted back, so setPosition(0) puts the inner stream at
        // startPosition.
        inner.setPosition(value + startPosition);
    }

    public AbstractStream getInner()
    {
        throwIfDisposed();
        return inner;
    }

    public boolean isCloseInner()
    {
        throwIfDisposed();
        return closeInner;
    }

    public long getLength()
    {
        throwIfDisposed();
        // Inner length 1000 with start 100 gives 900.
        return inner.getLength() - startPosition;
    }

    public void setLength(long value)
    {
        throwIfDisposed();
        inner.setLength(value + startPosition);
    }

    public boolean canRead()
    {
        throwIfDisposed();
        return inner.canRead();
    }

    public boolean canSeek()
    {
        throwIfDisposed();
        return inner.canSeek();
    }

    public boolean canWrite()
    {
        throwIfDisposed();
        return inner.canWrite();
    }

	/**
	 * Null-tolerant and skips the disposal check, so it can be used on a disposed or absent
	 * wrapper.
	 */
	public static AbstractStream getInner(BaseStream baseStream)
	{
		AbstractStream result = null;
		if (baseStream != null)
		{
			result = baseStream.inner;
		}
		return result;
	}

    
    public void flush()
	{
		throwIfDisposed();
        inner.flush();
	}

    public void write(byte[] bytes)
    {
        throwIfDisposed();
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }
        inner.write(bytes, 0, bytes.length);
    }

    public void writeByte(byte value)
    {
        throwIfDisposed();
    	inner.writeByte(value);
    }

	public int read(byte[] bytes)
    {
        throwIfDisposed();
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }
        return inner.read(bytes, 0, bytes.length);
    }

	public byte[] readAll()
	{
		throwIfDisposed();
		// Depends on the inner stream being the BufferedStream set up by the constructors.
		return (TypeUtils.castTo(inner, BufferedStream.class)).readAll();
	}

	/**
	 * position is relative and bytesCount is cast to int for the result array. With length 10,
	 * position 8 and count 3 fail the end check, while count 0 passes every check and returns an
	 * empty array.
	 */
	public byte[] readBytes(long position, long bytesCount)
	{
		throwIfDisposed();

		if (position >= getLength() || position < 0)
		{
			throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");
		}
		if (bytesCount > getLength())
		{
			throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");
		}
		if (bytesCount + position > getLength() && bytesCount > 0)
		{
			throw new ArgumentException2("Reading so many bytes will cause passing the stream end.");
		}

		if (inner.canSeek())
		{
			setPosition(position);
		}
		else if (getPosition() != position)
		{
			throw new BaseXmpException("Cannot seek to the desired position. The stream does not support seeking.");
		}

		byte[] result = new byte[(int) bytesCount];
		long resultPosition = 0;
		byte[] buffer = new byte[4096];
		while (bytesCount > 0)
		{
			int bytesToCopy = (int) MathUtil.min(buffer.length, bytesCount);

			int copiedCount = inner.read(buffer, 0, bytesToCopy);

			// A short read is not retried; it fails the whole call.
			if (copiedCount != bytesToCopy)
			{
				throw new BaseXmpException(StringHelper.concat(new String[]{"Copy operation cannot complete. Cannot read ", IntFormatter.format(bytesToCopy), " bytes."}));
			}

			System.arraycopy(buffer, 0, result, (int) resultPosition, bytesToCopy);
			resultPosition += bytesToCopy;
			bytesCount -= bytesToCopy;
		}
		return result;
	}

    
    public int read(byte[] buffer, int offset, int count)
	{
		throwIfDisposed();
        return inner.read(buffer, offset, count);
	}

    public int readByte()
    {
        throwIfDisposed();
        return inner.readByte();
    }

    
    /**
     * Always returns the resulting relative position; an unknown origin moves nothing and just
     * reports the current position.
     */
    public long seek(long offset, int origin)
	{
		throwIfDisposed();
        // origin 0 is shifted by the start position; origins 1 and 2 are passed through unchanged
        switch (origin)
        {
            case 1:
                inner.seek(offset, 1);
                break;

            case 2:
                inner.seek(offset, 2);
                break;

            case 0:
                inner.seek(offset + startPosition, 0);
                break;

            default:
                break;
        }

        return getPosition();
    }

    public void seekToStart()
    {
        throwIfDisposed();
        inner.seek(startPosition, 0);
    }


    public void write(byte[] buffer, int offset, int count)
	{
		throwIfDisposed();
        inner.write(buffer, offset, count);
	}

	public void copyTo(AbstractStream destinationStream)
	{
		// Copies from the current position, not from the start. getLength() is only an upper
		// bound: the loop also stops when a read returns zero or less.
		copyTo(destinationStream, BUFFER_SIZE, getLength());
	}

	public void copyTo(AbstractStream destinationStream, int bufferSize)
	{
		copyTo(destinationStream, bufferSize, getLength());
	}

	public void copyTo(AbstractStream destinationStream, int bufferSize, long bytesCount)
	{
		throwIfDisposed();
		if (destinationStream == null)
		{
			throw new ArgumentNullException2("destinationStream");
		}
		if (destinationStream == inner)
		{
			throw new BaseXmpException("Saving to the same stream is not allowed.");
		}
		if (bufferSize <= 0)
		{
			throw new ArgumentOutOfRangeException2("bufferSize", "The buffer must be positive.");
		}
		beforeCopy(destinationStream);

		// A count of zero allocates an empty buffer and skips the loop entirely.
		byte[] buffer = new byte[(int)MathUtil.min(bufferSize, bytesCount)];
		int bytesRead;

		while (bytesCount > 0 && (bytesRead = inner.read(buffer, 0, (int) MathUtil.min(buffer.length, bytesCount))) > 0)
		{
			destinationStream.write(buffer, 0, bytesRead);
			bytesCount -= bytesRead;
		}
	}

	public void save(String filePath)
	{
		save(filePath, BUFFER_SIZE, getLength());
	}

	public void save(String filePath, int bufferSize)
	{
		save(filePath, bufferSize, getLength());
	}

	public void save(String filePath, int bufferSize, long bytesCount)
	{
		throwIfDisposed();
		if (filePath == null)
		{
			throw new ArgumentNullException2("filePath");
		}

		// Saving rewinds the inner stream to startPosition.
		inner.setPosition(startPosition);

		// The file is closed in finally, so a failed copy still releases it.
		FileStream2 fileStream = FileStreams.open(filePath);
		try
		{
			copyTo(fileStream, bufferSize, bytesCount);
		}
		finally
		{
			if (fileStream != null)
			{
				fileStream.close();
			}
		}
	}

	public void copyTo(BaseStream destinationStream)
	{
		// Defaults the item length to the bytes remaining after the current relative position.
		copyTo(destinationStream, getLength() - getPosition());
	}

	public void copyTo(BaseStream destinationStream, long itemLength)
	{
		// Loads everything readAll returns into memory, then copies itemLength bytes from the
		// front of that copy in 4096-byte chunks; a short read throws.
		ByteArrayStream source = new ByteArrayStream(readAll());
		try
		{
			byte[] buffer = new byte[BUFFER_SIZE];
			while (itemLength > 0)
			{
				int bytesToCopy = (int) MathUtil.min(buffer.length, itemLength);

				int copiedCount = source.read(buffer, 0, bytesToCopy);

				if (copiedCount != bytesToCopy)
				{
					throw new BaseXmpException(StringHelper.concat(new String[]{"Copy operation cannot complete. Cannot read ", IntFormatter.format(bytesToCopy), " bytes."}));
				}

				itemLength -= bytesToCopy;
				destinationStream.write(buffer, 0, bytesToCopy);
			}
		}
		finally
		{
			if (source != null)
			{
				source.close();
			}
		}
	}

	public void setCloseInner(boolean closeInner)
	{
		// Unlike the other members, this does not check disposal.
		this.closeInner = closeInner;
	}

	protected void afterInnerClose()
	{
	}

	protected void beforeInnerClose()
	{
	}

	protected void beforeCopy(AbstractStream destinationStream)
	{
	}

	@Override
	protected void onDisposed()
	{
		// super.onDisposed runs even if releasing the inner stream throws.
		try
        {
        	releaseInner();
        }
		finally
        {
            super.onDisposed();
		}
	}

	protected void releaseInner()
	{
		if (closeInner)
		{
			beforeInnerClose();
			// The finally block also runs on the early return, so afterInnerClose is called
			// whenever beforeInnerClose was, even when nothing is closed.
			try
			{
                RefCountedStream stream = TypeUtils.castTo(inner, RefCountedStream.class);
                // Closing is skipped when the inner stream is an already-disposed
                // RefCountedStream.
                if (stream != null && stream.isDisposed()) {
                    return;
                }
                inner.close();
			}
			finally
			{
				afterInnerClose();
			}
		}
	}

}
