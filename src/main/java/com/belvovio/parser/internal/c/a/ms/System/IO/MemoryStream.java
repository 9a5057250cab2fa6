package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.ObjectDisposedException;

/**
 * Stream over a byte array, as System.IO.MemoryStream. The no-argument form grows as it is written;
 * a stream over a given array keeps that array and its size.
 */
public class MemoryStream extends Stream
{
	/**
	 * Grows by replacing the array only when expandable; a caller's array is kept, so writes land
	 * in it.
	 */
	private byte[] buffer;
	/**
	 * origin, position, length and capacity all index buffer itself, and the public position and
	 * length subtract origin. length <= capacity <= buffer.length holds throughout.
	 */
	private final int origin;
	/**
	 * position may pass length after a seek; read then returns 0 and write zero-fills the gap.
	 */
	private int position;
	private int length;
	private int capacity;
	private final boolean expandable;
	private boolean writable;
	private boolean open = true;

	public MemoryStream()
	{
		buffer = new byte[0];
		origin = 0;
		expandable = true;
		writable = true;
	}

	public MemoryStream(byte[] buffer)
	{
		this(buffer, true);
	}

	MemoryStream(byte[] buffer, boolean writable)
	{
		// A null buffer goes through as length 0, so the next constructor throws
		// ArgumentNullException.
		this(buffer, 0, buffer == null ? 0 : buffer.length, writable);
	}

	public MemoryStream(byte[] buffer, int index, int count)
	{
		this(buffer, index, count, true);
	}

	private MemoryStream(byte[] buffer, int index, int count, boolean writable)
	{
		if (buffer == null)
			throw new ArgumentNullException("buffer");
		if (index < 0)
			throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
		if (count < 0)
			throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
		// Compared by subtraction so index + count cannot overflow.
		if (buffer.length - index < count)
			throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
		this.buffer = buffer;
		origin = index;
		position = index;
		// Bytes past index + count are never read or written, and the array is never grown.
		length = index + count;
		capacity = index + count;
		expandable = false;
		this.writable = writable;
	}

	private void ensureOpen()
	{
		if (!open)
			throw new ObjectDisposedException(null, "Cannot access a closed Stream.");
	}

	private void ensureWritable()
	{
		if (!writable)
			throw new NotSupportedException("Stream does not support writing.");
	}

	@Override
	public boolean canRead()
	{
		return open;
	}

	@Override
	public boolean canSeek()
	{
		return open;
	}

	@Override
	public boolean canWrite()
	{
		return open && writable;
	}

	@Override
	public long getLength()
	{
		ensureOpen();
		return length - origin;
	}

	@Override
	public long getPosition()
	{
		ensureOpen();
		return position - origin;
	}

	@Override
	public void setPosition(long value)
	{
		ensureOpen();
		if (value < 0)
			throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
		// Keeps origin + value within int.
		if (value > Integer.MAX_VALUE - origin)
			throw new ArgumentOutOfRangeException("value", "Stream length must be non-negative and less than 2^31 - 1 - origin.");
		position = origin + (int) value;
	}

	@Override
	public void flush()
	{
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		checkRange(buffer, offset, count);
		ensureOpen();
		int n = Math.min(length - position, count);
		if (n <= 0)
			return 0;
		System.arraycopy(this.buffer, position, buffer, offset, n);
		position += n;
		return n;
	}

	@Override
	public int readByte()
	{
		ensureOpen();
		return position >= length ? -1 : buffer[position++] & 0xFF;
	}

	@Override
	public long seek(long offset, int origin)
	{
		ensureOpen();
		if (offset > Integer.MAX_VALUE)
			throw new ArgumentOutOfRangeException("offset", "Stream length must be non-negative and less than 2^31 - 1 - origin.");
		// target is a long, so adding the offset to an int field cannot wrap before the checks
		// below.
		long target;
		switch (origin)
		{
			case SeekOrigin.Begin:
				target = this.origin + offset;
				break;
			case SeekOrigin.Current:
				target = position + offset;
				break;
			case SeekOrigin.End:
				target = length + offset;
				break;
			default:
				throw new ArgumentException("Invalid seek origin.");
		}
		if (target < this.origin)
			throw new com.belvovio.parser.exceptions.System.IO.IOException("An attempt was made to move the position before the beginning of the stream.");
		if (target > Integer.MAX_VALUE)
			throw new ArgumentOutOfRangeException("offset", "Stream length must be non-negative and less than 2^31 - 1 - origin.");
		position = (int) target;
		return position - this.origin;
	}

	@Override
	public void setLength(long value)
	{
		ensureOpen();
		ensureWritable();
		if (value < 0 || value > Integer.MAX_VALUE - origin)
			throw new ArgumentOutOfRangeException("value", "Stream length must be non-negative and less than 2^31 - 1 - origin.");
		int newLength = origin + (int) value;
		ensureCapacity(newLength);
		// Zeroes the bytes a grow exposes, which may still hold data from before an earlier
		// shrink.
		if (newLength > length)
			java.util.Arrays.fill(buffer, length, newLength, (byte) 0);
		length = newLength;
		if (position > newLength)
			position = newLength;
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		checkRange(buffer, offset, count);
		ensureOpen();
		ensureWritable();
		int end = position + count;
		// A negative end means position + count overflowed int.
		if (end < 0)
			throw new com.belvovio.parser.exceptions.System.IO.IOException("Stream was too long.");
		if (end > length)
		{
			ensureCapacity(end);
			// Zeroes the gap a seek past the end left.
			if (position > length)
				java.util.Arrays.fill(this.buffer, length, position, (byte) 0);
			length = end;
		}
		System.arraycopy(buffer, offset, this.buffer, position, count);
		position = end;
	}

	private void ensureCapacity(int value)
	{
		if (value <= capacity)
			return;
		if (!expandable)
			throw new NotSupportedException("Memory stream is not expandable.");
		// Grows to at least 256 and at least double: capacity 300 and value 301 give 600.
		int newCapacity = Math.max(value, 256);
		if (newCapacity < capacity * 2)
			newCapacity = capacity * 2;
		// When doubling overflows int, takes value or Integer.MAX_VALUE - 8, whichever is larger.
		if (capacity * 2 < 0)
			newCapacity = Math.max(value, Integer.MAX_VALUE - 8);
		buffer = java.util.Arrays.copyOf(buffer, newCapacity);
		capacity = newCapacity;
	}

	/**
	 * Copies the bytes from the start of the stream to its length, whatever the position.
	 */
	public byte[] toArray()
	{
		return java.util.Arrays.copyOfRange(buffer, origin, length);
	}

	/**
	 * Writes the whole content, from the start of the stream to its length, to stream.
	 */
	public void writeTo(Stream stream)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");
		ensureOpen();
		stream.write(buffer, origin, length - origin);
	}

	@Override
	protected void dispose(boolean disposing)
	{
		open = false;
		// Clears writable too, so canWrite stays false after close.
		writable = false;
	}
}
