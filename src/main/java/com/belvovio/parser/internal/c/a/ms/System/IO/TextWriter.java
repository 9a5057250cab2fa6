package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;

/**
 * Writer of a sequence of characters, as System.IO.TextWriter: every write comes down to
 * write(char), which the base ignores; a line ends with Environment's new line.
 */
public abstract class TextWriter implements IDisposable
{
	/**
	 * Taken once per writer from Environment; a subclass may replace it before writeLine.
	 */
	protected char[] CoreNewLine = Environment.get_NewLine().toCharArray();

	protected TextWriter()
	{
	}

	public void write(char value)
	{
	}

	public void write(char[] buffer, int index, int count)
	{
		// Calls write(char) once per character; a subclass that writes in bulk overrides this.
		for (int i = 0; i < count; i++)
			write(buffer[index + i]);
	}

	public void write(String value)
	{
		// null writes nothing.
		if (value != null)
			write(value.toCharArray(), 0, value.length());
	}

	public void writeLine()
	{
		write(CoreNewLine, 0, CoreNewLine.length);
	}

	public void flush()
	{
	}

	public void close()
	{
		dispose(true);
	}

	public void dispose()
	{
		dispose(true);
	}

	protected void dispose(boolean disposing)
	{
	}
}
