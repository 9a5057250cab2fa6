package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.ObjectDisposedException;

/**
 * Reads little-endian numbers and bytes from a Stream, as System.IO.BinaryReader. A number cut
 * short by the end of the stream raises EndOfStreamException; readBytes returns what is left.
 * Unsigned values come in the next wider Java type. Disposing it closes the stream.
 */
public class BinaryReader implements IDisposable
{
	private Stream stream;
	private final byte[] buffer = new byte[8];

	public BinaryReader(Stream input)
	{
		if (input == null)
			throw new ArgumentNullException("input");
		if (!input.canRead())
			throw new ArgumentException("Stream was not readable.");
		stream = input;
	}

	public Stream getBaseStream()
	{
		return stream;
	}

	/**
	 * Reads into target until count bytes are in or the stream ends; returns how many came.
	 */
	private int readFully(byte[] target, int count)
	{
		if (stream == null)
			throw new ObjectDisposedException(null, "Cannot access a closed file.");
		int done = 0;
		while (done < count)
		{
			int n = stream.read(target, done, count - done);
			// Stream.read returns 0 at the end; without this stop the loop would spin forever.
			if (n == 0)
				break;
			done += n;
		}
		return done;
	}

	private void fillBuffer(int count)
	{
		if (readFully(buffer, count) < count)
			throw new EndOfStreamException("Unable to read beyond the end of the stream.");
	}

	private long littleEndian(int count)
	{
		fillBuffer(count);
		long value = 0;
		// Builds from the last byte down, so bytes 34 12 read as 0x1234.
		for (int i = count - 1; i >= 0; i--)
			value = (value << 8) | (buffer[i] & 0xFF);
		return value;
	}

	public byte readByte()
	{
		fillBuffer(1);
		return buffer[0];
	}

	/**
	 * Reads count bytes, or fewer when the stream ends first.
	 */
	public byte[] readBytes(int count)
	{
		if (count < 0)
			throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
		byte[] result = new byte[count];
		int done = readFully(result, count);
		// A short read trims the array, so its length tells how many bytes came. A count of 0
		// gives an empty array.
		return done == count ? result : java.util.Arrays.copyOf(result, done);
	}

	public short readInt16()
	{
		return (short) littleEndian(2);
	}

	public int readUInt16()
	{
		// Only the low 16 bits are set, so the int is 0 to 65535.
		return (int) littleEndian(2);
	}

	public int readInt32()
	{
		return (int) littleEndian(4);
	}

	public long readUInt32()
	{
		return littleEndian(4);
	}

	public long readUInt64()
	{
		// Values of 2^63 and above come back negative.
		return littleEndian(8);
	}

	public void dispose()
	{
		if (stream != null)
			stream.close();
		// After this, reads throw ObjectDisposedException, and a second dispose does nothing.
		stream = null;
	}
}
