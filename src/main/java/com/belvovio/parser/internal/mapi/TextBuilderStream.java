/*
 * Presents a text buffer as a seekable, read-only byte stream. read copies characters from the
 * current position one at a time and advances through setPosition. write throws, and setLength can
 * only shorten the buffer.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

final class TextBuilderStream extends StreamUtils
{
	private final TextBuilder2 buffer;
	private int position;

	public TextBuilderStream()
	{
		this(16);
	}

	/**
	 * Capacity 0 is allowed; only negative values are rejected.
	 */
	public TextBuilderStream(int capacity)
	{
		if (capacity < 0)
		{
			throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[] {}));
		}

		buffer = new TextBuilder2(capacity);
	}

	public TextBuilderStream(TextBuilder2 buffer)
	{
		this.buffer = buffer;
	}


	@Override
	public String toString()
	{
		return buffer.toString();
	}

	@Override
	public boolean canRead()
	{
		if (getPosition() >= getLength())
		{
			return false;
		}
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
		return false;
	}

	@Override
	public long getLength()
	{
		return buffer.getSize();
	}

	@Override
	public long getPosition()
	{
		return position;
	}

	@Override
	public void setPosition(long value)
	{
		if (value < 0 || value > buffer.getSize())
		{
			throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[] {}));
		}
		position = (int) value;
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		if (buffer == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
		}

		if (offset < 0)
		{
			throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[] {}));
		}

		if (count < 0)
		{
			throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[] {}));
		}

		// For example, a 10-byte array with offset 8 and count 3 leaves room for only 2 bytes, so
		// this throws.
		if (buffer.length - offset < count)
		{
			throw new ArgumentException(StringDecoder.decode(new byte[] {}));
		}

		// At or past the end, a read returns 0, which signals end of data.
		if (position >= getLength())
		{
			return 0;
		}

		int i = 0;

		for (; i < count; i++)
		{
			if (position >= getLength())
			{
				break;
			}
			// The char is narrowed to its low byte: 'A' (65) becomes 65, while a char above 255
			// keeps only its lowest 8 bits.
			buffer[offset + i] = (byte)this.buffer.charAt(position);
			setPosition(getPosition() + 1);

		}

		return i;
	}


	@Override
	public long seek(long offset, int origin)
	{
		// Origin 0 goes through setPosition's range check. Origins 1 and 2 set the field directly,
		// and any other origin leaves the position unchanged. The new position is returned.
		switch (origin)
		{
			case 0: // from the beginning
				setPosition(offset);
				break;
			case 1: // from the current position
				position += (int) offset;
				break;
			case 2: // from the end
				position = buffer.getSize() + (int) offset;
				break;
		}

		return getPosition();
	}

	@Override
	public void setLength(long value)
	{
		// Only shrinking is allowed: the new length must lie between 0 and the current size.
		if (value < 0 || value > buffer.getSize())
		{
			throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[] {}));
		}

		buffer.setLength((int) value);
	}

	@Override
	public void flush()
	{
	}

	@Override
	public void write(byte[] buffer, int offset, int count)
	{
		throw new InvalidOperationException();
	}

}
