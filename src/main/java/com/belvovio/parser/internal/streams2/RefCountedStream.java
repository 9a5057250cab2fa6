package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.EqualityComparer;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.streams.BufferedStream;
import com.belvovio.parser.internal.c.a.s.internal.contracts.SyncRootProvider;
import com.belvovio.parser.internal.imaging.io.DocumentSource;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.s.ms.System.AsyncResult2;
import com.belvovio.parser.internal.c.a.s.ms.System.Equatable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counted proxy for an underlying {@link SeekableStream}.
 *
 * <ul>
 *   <li>{@link #addRef()} increments the counter and {@link #release()} decrements it; the
 *       underlying stream is disposed only once the counter has dropped to 0.</li>
 *   <li>If an operation on the underlying stream fails with {@link ObjectDisposedException},
 *       {@code tryRecover()} walks {@link StreamContainer2} and {@link BufferedStream} wrappers to the
 *       owning {@link RefCountedStream} and, when its inner stream is a {@link DocumentSource},
 *       reopens the stream from that file and repeats the operation.</li>
 *   <li>Recovery and disposal synchronize on the object returned by {@link #getSyncRoot()}.</li>
 * </ul>
 */
public class RefCountedStream extends SeekableStream implements SyncRootProvider
{
    // Lock object used when the inner stream provides no synchronization root.
    private final Object lock = new Object();
    // Underlying stream; nulled after final dispose.
    private SeekableStream stream;
    private boolean disposed;
    // Last known position, restored on a stream reopened by tryRecover.
    private long lastPosition;
    /**
     * Starts at 1 so that the creator holds the first reference.
     */
    private AtomicInteger refCount = new AtomicInteger(1);

    /**
     * Creates an instance wrapping the provided stream with a reference count of 1.
     *
     * @param stream inner seekable stream (must not be null)
     */
    public RefCountedStream(SeekableStream stream)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");

        this.stream = stream;
    }

    /**
     * Current logical reference count.
     */
    public final int getRefCount()
    {
        return refCount.get();
    }

    /**
     * Synchronization root: the one of the inner stream if it provides one, otherwise the own lock.
     */
    @Override
    public final Object getSyncRoot()
    {
        // Using the inner stream's root makes every wrapper of the same stream lock on one object.
        return getSyncRoot(stream, lock);
    }

    /**
     * Returns underlying stream position with recovery attempt if disposed.
     */
    @Override
    public long getPosition()
    {
        checkNotDisposed();
        long pos = 0;

        try
        {
            pos = stream.getPosition();
            lastPosition = pos;
        }
        catch(ObjectDisposedException ex)
        {
            if (!tryRecover())
                throw ex;

            // Retries on the reopened stream that tryRecover stored in the stream field. The same
            // retry pattern follows in the other pass-through methods.
            return getPosition(); //TODO: This can lead to endless recursion
        }

        return pos;
    }


    /**
     * Sets underlying stream position with recovery attempt if disposed.
     *
     * @param value desired position
     */
    @Override
    public void setPosition(long value)
    {
        checkNotDisposed();

        try
        {
            stream.setPosition(value);
            lastPosition = value;
        }
        catch(ObjectDisposedException ex)
        {
            if (!tryRecover())
                throw ex;

            setPosition(value); //TODO: This can lead to endless recursion
        }
    }

    /**
     * Returns the length of the underlying stream.
     */
    @Override
    public long getLength()
    {
        checkNotDisposed();
        long length = 0;

        try
        {
            length = stream.getLength();
        }
        catch(ObjectDisposedException ex)
        {
            if (!tryRecover())
                throw ex;

            return getLength(); //TODO: This can lead to endless recursion
        }

        return length;
    }

    /** Capability flag pass-through (read). */
    @Override
    public boolean canRead()
    {
        checkNotDisposed();
        boolean canRead = false;

        try
        {
            canRead = stream.canRead();
        }
        catch(ObjectDisposedException ex)
        {
            if (!tryRecover())
                throw ex;

            return canRead();  //TODO: This can lead to endless recursion
        }

        return canRead;
    }

    /** Capability flag pass-through (write). */
    @Override
    public boolean canWrite()
    {
        checkNotDisposed();
        boolean canWrite = false;

        try
        {
            canWrite = stream.canWrite();
        }
        catch(ObjectDisposedException ex)
        {
            if (!tryRecover())
                throw ex;

            return canWrite();  //TODO: This can lead to endless recursion
        }

        return canWrite;
    }
    /** Capability flag pass-through (seek). */
    @Override
    public boolean canSeek()
    {
        checkNotDisposed();
        boolean canSeek = false;

        try
        {
            canSeek = stream.canSeek();
        }
        catch(ObjectDisposedException ex)
        {
            if (!tryRecover())
                throw ex;

            return canSeek();  //TODO: This can lead to endless recursion
        }

        return canSeek;
    }

    /**
     * Returns current underlying stream (may be null after disposal).
     */
    public SeekableStream getInnerStream()
    {
        return stream;
    }

    /** Whether logical disposal occurred (underlying may still be alive if refCount &gt; 0). */
    public final boolean isDisposed()
    {
        return disposed;
    }

	/**
	 * Obtains internal synchronization object from the given stream if supported,
	 * otherwise returns a new object.
	 */
	public static Object getSyncRoot(SeekableStream stream)
	{
		return getSyncRoot(stream, new Object());
	}

	/**
	 * Obtains internal synchronization object from the given stream if supported,
	 * otherwise returns the provided fallback object.
	 */
	public static Object getSyncRoot(SeekableStream stream, Object fallback)
	{
		SyncRootProvider provider = ObjectCasts.castTo(stream, SyncRootProvider.class);
		return provider != null ? provider.getSyncRoot() : fallback;
	}

	@Override public final void dispose()
	{
		dispose(true);
	}

	@Override
	protected void dispose(boolean disposing)
	{
		synchronized (getSyncRoot())
		{
			// The disposed flag becomes true only once the count is at or below 0, so disposing
			// while references remain leaves this object usable and lets dispose run again later.
			if (!disposed)
			{
				try
				{
					onDispose();
					if (disposing)
						releaseResources();
				}
				finally {
					// only fully dispose when last reference gone
					disposed = refCount.get() <= 0;
				}
			}
		}
	}

	protected void releaseResources()
	{
		synchronized (getSyncRoot())
		{
			// The cache entry is released on every dispose call, not only on the final one.
			ImageStreamCache.getInstance().release(this);

			// The flag is still false at this point because the finally block sets it afterwards,
			// so the inner stream is closed only when the count has reached 0.
			if ((stream != null) && !isDisposed() && (refCount.get() <= 0))
			{
				stream.dispose();
				stream = null;
			}
		}
	}

	protected void onDispose()
	{
        // no-op hook for subclasses
	}

	@Override public void flush()
	{
		checkNotDisposed();

		try
		{
			stream.flush();
		}
		catch(ObjectDisposedException ex)
		{
			if (!tryRecover())
				throw ex;

			flush();
		}
	}

    @Override public void writeByte(byte value)
    {
        checkNotDisposed();

        try
        {
            stream.writeByte(value);
            lastPosition++;
        }
        catch(ObjectDisposedException ex)
        {
            if (!tryRecover())
                throw ex;

            writeByte(value);
        }
    }

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		checkNotDisposed();
		int bytesRead = 0;

		try
		{
			bytesRead = stream.read(buffer, offset, count);
			if (bytesRead > 0)
				lastPosition += bytesRead;
		}
		catch(ObjectDisposedException ex)
		{
			if (!tryRecover())
				throw ex;

			return read(buffer, offset, count);
		}

		return bytesRead;
	}

	@Override
	public int readByte()
	{
		checkNotDisposed();
		int readByte = 0;

		try
		{
			readByte = stream.readByte();
			if (readByte >= 0)
				lastPosition++;
			return readByte;
		}
		catch(ObjectDisposedException ex)
		{
			if (!tryRecover())
				throw ex;

            return readByte();
		}
	}

	@Override
	public long seek(long offset, int origin)
	{
		checkNotDisposed();
		long pos = 0;

		try
		{
			pos = stream.seek(offset, origin);
			lastPosition = pos;
		}
		catch(ObjectDisposedException ex)
		{
			if (!tryRecover())
				throw ex;

            return seek(offset, origin);
		}

		return pos;
	}

	@Override
	public void setLength(long value)
	{
		checkNotDisposed();

		try
		{
			stream.setLength(value);
			if (lastPosition > value)
				lastPosition = value;
		}
		catch(ObjectDisposedException ex)
		{
			if (!tryRecover())
				throw ex;

			setLength(value);
		}
	}

    @Override
    public void write(byte[] bytes, int offset, int count)
    {
        checkNotDisposed();

	    try
        {
            stream.write(bytes, offset, count);
            lastPosition += count;
        }
        catch(ObjectDisposedException ex)
        {
            if (!tryRecover())
                throw ex;

            write(bytes, offset, count);
        }
    }

    @Override
    public AsyncResult2 beginRead(byte[] bytes, int offset, int count, AsyncCallback2 callback, Object state)
    {
        checkNotDisposed();

        // Asynchronous calls go straight to the inner stream without a recovery attempt.
        return stream.beginRead(bytes, offset, count, callback, state);
    }

    @Override
    public AsyncResult2 beginWrite(byte[] bytes, int offset, int count, AsyncCallback2 callback, Object state)
    {
        checkNotDisposed();

        return stream.beginWrite(bytes, offset, count, callback, state);
    }

    @Override
    public int endRead(AsyncResult2 ar)
    {
        checkNotDisposed();

        return stream.endRead(ar);
    }

    @Override
    public void endWrite(AsyncResult2 ar)
    {
        checkNotDisposed();

        stream.endWrite(ar);
    }

	@Override
	public void close()
	{
		this.checkNotDisposed();
		// The check runs first, so closing an already fully disposed stream throws
		// ObjectDisposedException.
		this.dispose();
	}

    /** Traverses container wrappers to locate the owning {@link RefCountedStream} for recovery. */
    public static boolean findOwner(Object stream, RefCountedStream[] owner)
    {
        Object root = stream;

        // Unwraps container and buffered layers until a RefCountedStream is reached. Any other
        // type ends the walk with a false result.
        while (root != null)
        {
            if (ObjectCasts.isInstanceOf(root, StreamContainer2.class))
            {
                root = ObjectCasts.castTo(root, StreamContainer2.class).getBaseStream();
            }
            else if (ObjectCasts.isInstanceOf(root, BufferedStream.class))
            {
                root = ObjectCasts.castTo(root, BufferedStream.class).getBaseStream();
            }
            else if (ObjectCasts.isInstanceOf(root, RefCountedStream.class))
            {
                // The result is returned through the one-element array, which serves as an out
                // parameter.
                owner[0] = (RefCountedStream)root;
                return true;
            }
            else
            {
                root = null;
            }
        }
        owner[0] = null;
        return false;
    }

	/**
	 * Attempts to recover the underlying stream when it was disposed unexpectedly.
	 *
	 * Looks for a {@link DocumentSource} behind the owning stream (also behind one
	 * {@link BufferedStream} layer) and reopens the stream from its file.
	 *
	 * @return true if a new stream was successfully reconstructed
	 */
	private boolean tryRecover()
	{
		synchronized (getSyncRoot())
		{
			RefCountedStream[] refCountedStream = new RefCountedStream[1];
			boolean foundRoot = findOwner(this, refCountedStream);

			if (foundRoot)
			{
				// The file name comes from the owner's inner stream, but the reopened stream
				// replaces this instance's stream field.
				DocumentSource documentSource = ObjectCasts.castTo(refCountedStream[0].getInnerStream(), DocumentSource.class);

				if (documentSource != null)
				{
					SeekableStream newStream = com.belvovio.parser.internal.imaging.io.CffValueFactory.create(
							documentSource.getFileName(),
							3,
							1,
							1
					);

					newStream.setPosition(lastPosition);
					stream = newStream;
					return true;
				}

				else if (ObjectCasts.isInstanceOf(refCountedStream[0].getInnerStream(), BufferedStream.class))
				{
					refCountedStream[0] = refCountedStream[0];

					// Looks one BufferedStream layer deeper for a further owner that wraps a
					// DocumentSource.
					foundRoot = findOwner(refCountedStream[0].getInnerStream(), refCountedStream);

					if (foundRoot)
					{
						documentSource = ObjectCasts.castTo(refCountedStream[0].getInnerStream(), DocumentSource.class);

						if (documentSource != null)
						{
							SeekableStream newStream = com.belvovio.parser.internal.imaging.io.CffValueFactory.create(
									documentSource.getFileName(),
									3,
									1,
									1
							);

							newStream.setPosition(lastPosition);
							stream = newStream;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Helper for guarded operations to ensure disposal has not happened.
	 *
	 * @throws ObjectDisposedException if the object has already been disposed by logical end
	 */
	protected final void checkNotDisposed()
	{
		if (this.isDisposed())
			throw new ObjectDisposedException(ObjectExtensions.getType(this).getFullName());
	}

	/**
	 * Increments the logical reference count.
	 * @return new reference count value after increment
	 */
    public int addRef()
    {
        // Atomic operations keep the count consistent without the sync root, but they do not order
        // it against dispose.
        return refCount.incrementAndGet();
    }

	/**
	 * Decrements the logical reference count.
	 * @return new reference count value after decrement
	 */
	public int release()
	{
		return refCount.decrementAndGet();
	}

    /**
     * Equality helper comparing two streams by file name when both have one, otherwise by the streams themselves.
     */
    static class StreamComparer extends EqualityComparer implements Equatable<StreamComparer>
    {
        private final SeekableStream stream;
        private String normalizedPath;

        public StreamComparer(SeekableStream stream)
        {
            if (stream == null)
                throw new ArgumentNullException("stream");

            this.stream = stream;
            final DocumentSource docStream = ObjectCasts.castTo(stream, DocumentSource.class);

            if (docStream != null)
                normalizedPath = docStream.getFileName();
        }

        /**
         * Compares using the file name when both sides have one, otherwise the streams.
         */
        public final boolean sameAs(StreamComparer other) {
            if (other == null)
                return false;

            // File names are used only when both sides have a non-empty one; otherwise the
            // streams' own equality decides.
            if (StringHelper.isNullOrEmpty(normalizedPath) || StringHelper.isNullOrEmpty(other.normalizedPath))
                return stream.equals(other.stream);
            else
                return StringHelper.stringsEqual(normalizedPath, other.normalizedPath);
        }

        @Override public boolean equals(Object obj)
        {
            if (obj == null)
				return false;

            final StreamComparer other = ObjectCasts.castTo(obj, StreamComparer.class);
            if (other == null)
				return false;

            return sameAs(other);
        }

        @Override public int hashCode()
		{
			// The hash follows the same rule as sameAs, so comparers with equal file names hash
			// alike.
			if (!StringHelper.isNullOrEmpty(normalizedPath)) {
				return normalizedPath.hashCode();
			}

			return stream.hashCode();
		}

        /**
         * Returns the hash of the given comparer, or 0 for null.
         */
        public int hashOf(StreamComparer obj) {
            if (obj == null)
				return 0;
			else
				return obj.hashCode();
        }

		/**
		 * Logical equality used by dictionary-style equality comparers. Two {@code StreamComparer}
		 * instances are considered equal iff their file names (or underlying stream
		 * references when no file name can be obtained) compare equal.
		 *
		 * @param left first comparer (may be null)
		 * @param right second comparer (may be null)
		 * @return true if both are null, or both exist and are logically the same
		 */
		public boolean equalKeys(StreamComparer left, StreamComparer right) {
			// Two nulls are equal, and null is never equal to a non-null comparer.
			if(left == null) {
				return right == null;
			}
			return left.sameAs(right);
		}

        @Override
		public boolean equalsT(Object streamComparer, Object other) {
            return equalKeys((StreamComparer) streamComparer, (StreamComparer) other);
        }

        @Override
		public int hashCodeT(Object streamComparer) {
            return hashOf((StreamComparer) streamComparer);
        }
	}
}
