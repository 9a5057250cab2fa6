package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;

/**
 * Reader of a sequence of characters, as System.IO.TextReader. The base reads nothing: peek and
 * read give -1; the other members are built on them.
 */
public abstract class TextReader implements IDisposable
{
	protected TextReader()
	{
	}

	public int peek()
	{
		return -1;
	}

	public int read()
	{
		return -1;
	}

	/**
	 * Reads up to count characters into buffer at index; 0 at the end.
	 */
	public int read(char[] buffer, int index, int count)
	{
		checkRange(buffer, index, count);
		int n = 0;
		while (n < count)
		{
			int ch = read();
			if (ch == -1)
				break;
			buffer[index + n++] = (char) ch;
		}
		return n;
	}

	/**
	 * The argument checks of read over a char array.
	 */
	static void checkRange(char[] buffer, int index, int count)
	{
		if (buffer == null)
			throw new ArgumentNullException("buffer");
		if (index < 0)
			throw new ArgumentOutOfRangeException("index", "Non-negative number required.");
		if (count < 0)
			throw new ArgumentOutOfRangeException("count", "Non-negative number required.");
		if (buffer.length - index < count)
			throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
	}

	public String readToEnd()
	{
		StringBuilder sb = new StringBuilder();
		char[] chars = new char[4096];
		int n;
		// Only 0 ends the loop, so read must return 0 solely at the end.
		while ((n = read(chars, 0, chars.length)) != 0)
			sb.append(chars, 0, n);
		return sb.toString();
	}

	/**
	 * Reads up to "\r", "\n" or "\r\n", which is consumed and left out; null at the end.
	 */
	public String readLine()
	{
		StringBuilder sb = new StringBuilder();
		while (true)
		{
			int ch = read();
			// "a" at the end gives "a", then null.
			if (ch == -1)
				return sb.length() > 0 ? sb.toString() : null;
			if (ch == '\r' || ch == '\n')
			{
				// Relies on peek. A subclass that keeps the base peek reads "\r\n" as two line
				// ends, the second line empty.
				if (ch == '\r' && peek() == '\n')
					read();
				return sb.toString();
			}
			sb.append((char) ch);
		}
	}

	public void close()
	{
		dispose(true);
	}

	public void dispose()
	{
		// Goes to dispose(true) directly, so a subclass overriding close is not called here.
		dispose(true);
	}

	protected void dispose(boolean disposing)
	{
	}
}
