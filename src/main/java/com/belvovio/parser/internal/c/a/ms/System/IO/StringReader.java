package com.belvovio.parser.internal.c.a.ms.System.IO;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ObjectDisposedException;

/**
 * TextReader over a string, as System.IO.StringReader; it throws ObjectDisposedException once
 * closed.
 */
public class StringReader extends TextReader
{
	private String s;
	private int pos;

	public StringReader(String s)
	{
		if (s == null)
			throw new ArgumentNullException("s");
		this.s = s;
	}

	private String text()
	{
		if (s == null)
			throw new ObjectDisposedException(null, "Cannot read from a closed TextReader.");
		return s;
	}

	@Override
	public int peek()
	{
		String t = text();
		return pos < t.length() ? t.charAt(pos) : -1;
	}

	@Override
	public int read()
	{
		String t = text();
		return pos < t.length() ? t.charAt(pos++) : -1;
	}

	@Override
	public String readToEnd()
	{
		String t = text();
		// Returns the string itself when nothing was read.
		String rest = pos == 0 ? t : t.substring(pos);
		pos = t.length();
		return rest;
	}

	@Override
	public String readLine()
	{
		String t = text();
		int i = pos;
		while (i < t.length())
		{
			char ch = t.charAt(i);
			if (ch == '\r' || ch == '\n')
			{
				String line = t.substring(pos, i);
				pos = i + 1;
				// "\r\n" is one line end, and a lone "\r" or "\n" is also one.
				if (ch == '\r' && pos < t.length() && t.charAt(pos) == '\n')
					pos++;
				return line;
			}
			i++;
		}
		// A last line without an ending is returned, and an empty rest gives null: "a\n" reads
		// "a", then null.
		if (i > pos)
		{
			String line = t.substring(pos, i);
			pos = i;
			return line;
		}
		return null;
	}

	@Override
	protected void dispose(boolean disposing)
	{
		// Later calls throw ObjectDisposedException through text.
		s = null;
		pos = 0;
	}
}
