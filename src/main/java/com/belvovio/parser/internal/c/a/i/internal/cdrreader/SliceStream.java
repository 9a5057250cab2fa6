package com.belvovio.parser.internal.c.a.i.internal.cdrreader;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.NotImplementedException;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

/**
 * A stream that allows moving on some chunk of base stream
 */
public class SliceStream extends Stream
{
	/** Base stream */
	private final Stream baseStream;
	/** Stream end position in base one */
	private final long end;
	/** Current stream position */
	private long position;

	public SliceStream(Stream baseStream, long position, long length)
	{
		// The end is capped at the base stream length and taken from the position argument,
		// then narrowed to int.
		this.end = (int) Math.min(baseStream.getLength(), length + position);
		this.position = position;
		this.baseStream = baseStream;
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

	@Override
	public long getLength()
	{
		return this.end;
	}

	@Override
	public long getPosition()
	{
		return this.position;
	}

	@Override
	public void setPosition(long value)
	{
		this.position = value;
	}

	@Override
	public void flush()
	{
		this.baseStream.flush();
	}

	@Override
	public long seek(long offset, int origin)
	{
		switch (origin)
		{
			case 0:
				this.position = offset;
				break;
			case 1:
				this.position += offset;
				break;
			case 2:
				// Origin 2 subtracts the offset from the end, so a positive offset moves backwards
				// from the end.
				this.position = this.end - offset;
				break;
			default:
				// Only origins 0, 1 and 2 (begin, current, end) are accepted.
				throw new ArgumentOutOfRangeException("origin");
		}
		return this.position;
	}

	@Override
	public void setLength(long value)
	{
		throw new NotImplementedException();
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		long initialPosition = this.baseStream.getPosition();
		// Moves the base stream to this slice's own position, reads, then restores it, so several
		// slices can share one base stream.
		this.baseStream.setPosition(this.position);
		// The count is clipped to the bytes left before the slice end.
		int result = this.baseStream.read(buffer, offset, (int) Math.min(count, Math.max(0, this.end - this.position)));
		this.baseStream.setPosition(initialPosition);
		this.position += result;
		return result;
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		long initialPosition = this.baseStream.getPosition();
		this.baseStream.setPosition(this.position);
		this.baseStream.write(buffer, offset, count);
		this.baseStream.setPosition(initialPosition);
		// Advances by the requested count, since the base write returns no byte count.
		this.position += count;
	}
}
