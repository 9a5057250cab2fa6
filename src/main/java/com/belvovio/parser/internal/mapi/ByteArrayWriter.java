/*
 * Collects bytes in an array that grows as needed and counts the bytes written so far. Strings are
 * written either one byte per char or through a TextEncoding.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.mapi.system.Array;

/// Growable byte buffer writer.
class ByteArrayWriter
{
	private byte[] buffer;

	private int count;

	ByteArrayWriter()
	{
		this(256);
	}

	ByteArrayWriter(int capacity)
	{
		this.buffer = new byte[capacity];
	}

	/// Ensures the capacity.
	///
	/// @param count The count.
	private void ensureCapacity(int count)
	{
		// Growth takes the larger of double the current length and the current length plus count.
		// For example, length 256 with 250 used and count 10 grows to 512, while a zero-length
		// buffer grows to exactly count.
		int available = this.buffer.length - this.count;
		if (count > available)
		{
			byte[] newBuffer = new byte[(this.buffer.length * 2 > this.buffer.length + count) ? this.buffer.length * 2 : this.buffer.length + count];
			ArrayCopier.copy(Array.boxing(this.buffer), 0, Array.boxing(newBuffer), 0, this.count);
			this.buffer = newBuffer;
		}
	}

	final void writeChar(char ch)
	{
		// Only the low 8 bits of the char are kept; writeStringRange truncates each char the same
		// way.
		writeByte((byte)ch);
	}

	final void writeByte(byte value)
	{
		ensureCapacity(1);
		this.buffer[this.count++] = value;
	}

	final void writeBytes(byte[] array)
	{
		writeBytesRange(array, 0, array.length);
	}

	final void writeBytesRange(byte[] array, int i, int n)
	{
		ensureCapacity(n);
		ArrayCopier.copy(Array.boxing(array), i, Array.boxing(this.buffer), this.count, n);
		this.count += n;
	}

	final void writeString(String value)
	{
		writeStringRange(value, 0, value.length());
	}

	final void writeStringRange(String value, int i, int n)
	{
		ensureCapacity(n);
		for (int j = 0; j < n; j++)
		{
			char ch = value.charAt((i + j));
			byte b = (byte)ch;
			this.buffer[this.count + j] = b;
		}

		this.count += n;
	}

    /// Writes string to this stream using the given encoding
    final void writeEncodedString(String value, int startIndex, TextEncoding encoding)
    {
        // The whole remainder of value from startIndex onward is encoded.
        byte[] data = encoding.encode(value.substring(startIndex));
        ensureCapacity(data.length);
        for (int j = 0; j < data.length; j++)
        {
            this.buffer[this.count + j] = data[j];
        }

        this.count += data.length;
    }

	final int getLength()
	{
		return this.count;
	}

	final byte[] toArray()
	{
		// The returned array is the internal buffer and may be longer than the written data, so
		// only the first getLength bytes are meaningful.
		return this.buffer;
	}

	final void reset()
	{
		this.count = 0;
		// A new array of the same length is allocated, so an array returned earlier by toArray is
		// not overwritten by later writes.
		this.buffer = this.buffer ==null ? new byte[0] : new byte[this.buffer.length];
	}
}
