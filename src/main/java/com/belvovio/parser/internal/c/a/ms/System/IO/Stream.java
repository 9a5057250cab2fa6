package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sequence of bytes with a position, as System.IO.Stream. fromJava and toInputStream/toOutputStream
 * join it to java.io: a java.io view reads and writes at the stream's own position.
 */
public abstract class Stream implements IDisposable
{
	public abstract boolean canRead();

	public abstract boolean canSeek();

	public abstract boolean canWrite();

	public abstract long getLength();

	public abstract long getPosition();

	public abstract void setPosition(long value);

	public abstract void flush();

	public abstract int read(byte[] buffer, int offset, int count);

	public abstract long seek(long offset, int origin);

	public abstract void setLength(long value);

	public abstract void write(byte[] buffer, int offset, int count);

	/**
	 * Returns the next byte as 0..255, or -1 at the end of the stream.
	 */
	public int readByte()
	{
		byte[] one = new byte[1];
		// A read of 0 bytes is the end for every Stream here. One byte array is allocated per
		// call.
		return read(one, 0, 1) == 0 ? -1 : one[0] & 0xFF;
	}

	public void writeByte(byte value)
	{
		write(new byte[]{value}, 0, 1);
	}

	public void close()
	{
		dispose(true);
	}

	public void dispose()
	{
		// Goes through close, so a subclass overriding close is also used on dispose.
		close();
	}

	protected void dispose(boolean disposing)
	{
	}

	/**
	 * The argument checks of read and write over a byte array.
	 */
	static void checkRange(byte[] buffer, int offset, int count)
	{
		if (buffer == null)
			throw new ArgumentNullException("buffer");
		if (offset < 0)
			throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");
		if (count < 0)
			throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
		// Compared by subtraction so offset + count cannot overflow.
		if (buffer.length - offset < count)
			throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
	}

	/**
	 * A Stream over a java.io.InputStream, starting at its current position. A stream made by
	 * toInputStream gives back the Stream behind it; any other is read to its end into a
	 * seekable read-only MemoryStream.
	 */
	public static Stream fromJava(InputStream stream)
	{
		if (stream == null)
			return null;
		if (stream instanceof StreamInputStream)
			return ((StreamInputStream) stream).stream;
		try
		{
			// Reads everything left into memory at once and leaves the java.io stream open. The
			// copy is read-only: write and setLength throw.
			return new MemoryStream(stream.readAllBytes(), false);
		}
		catch (java.io.IOException e)
		{
			throw new com.belvovio.parser.exceptions.System.IO.IOException(e.getMessage(), e);
		}
	}

	/**
	 * A java.io view that reads from this stream at its position and moves it. Closing the view
	 * leaves this stream open: its owner disposes it.
	 */
	public InputStream toInputStream()
	{
		return new StreamInputStream(this);
	}

	/**
	 * A java.io view that writes to this stream at its position. Closing the view leaves this
	 * stream open.
	 */
	public OutputStream toOutputStream()
	{
		final Stream stream = this;
		// There is no close override, so closing the view does nothing to this stream.
		return new OutputStream()
		{
			@Override
			public void write(int b)
			{
				// Keeps the low 8 bits of b, as OutputStream.write(int) requires.
				stream.writeByte((byte) b);
			}

			@Override
			public void write(byte[] b, int off, int len)
			{
				stream.write(b, off, len);
			}

			@Override
			public void flush()
			{
				stream.flush();
			}
		};
	}

	private static final class StreamInputStream extends InputStream
	{
		private final Stream stream;
		private long mark = -1;

		StreamInputStream(Stream stream)
		{
			this.stream = stream;
		}

		@Override
		public int read()
		{
			return stream.readByte();
		}

		@Override
		public int read(byte[] b, int off, int len)
		{
			// java.io wants 0 for an empty request; -1 would mean the end.
			if (len == 0)
				return 0;
			int n = stream.read(b, off, len);
			// Stream signals the end with 0, java.io with -1.
			return n == 0 ? -1 : n;
		}

		@Override
		public long skip(long n)
		{
			if (n <= 0)
				return 0;
			if (!stream.canSeek())
				return readSkip(n);
			// Clamped to what is left, so skipping never moves past the end.
			long skipped = Math.min(n, Math.max(0, stream.getLength() - stream.getPosition()));
			stream.seek(skipped, SeekOrigin.Current);
			return skipped;
		}

		private long readSkip(long n)
		{
			// At most 8192 bytes are held at once, however far the skip.
			byte[] buffer = new byte[(int) Math.min(n, 8192)];
			long done = 0;
			while (done < n)
			{
				int r = stream.read(buffer, 0, (int) Math.min(buffer.length, n - done));
				if (r == 0)
					break;
				done += r;
			}
			return done;
		}

		@Override
		public int available()
		{
			return stream.canSeek() ? (int) Math.min(Integer.MAX_VALUE, Math.max(0, stream.getLength() - stream.getPosition())) : 0;
		}

		@Override
		public boolean markSupported()
		{
			return stream.canSeek();
		}

		@Override
		public synchronized void mark(int readlimit)
		{
			// readlimit is ignored because a seekable stream can go back any distance.
			if (stream.canSeek())
				mark = stream.getPosition();
		}

		@Override
		public synchronized void reset() throws java.io.IOException
		{
			// mark stays -1 on a stream that cannot seek, so reset then fails.
			if (mark < 0)
				throw new java.io.IOException("Mark not set");
			stream.setPosition(mark);
		}
	}
}
