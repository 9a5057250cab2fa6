/*
 * Splits text into tokens separated by spaces, parentheses, square brackets, CR and LF, and keeps
 * a double-quoted run as a single token with its quotes removed. hasNext finds the next token and
 * records its bounds, and nextToken or next only reads those bounds, so hasNext must come before
 * each read. For example, A (B "c d") gives the tokens A, B and c d.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;

class TokenEnumerator implements IGenericEnumerator
{
	/**
	 * position and end mark the current token as the half-open range from position up to end.
	 */
	private int position = 0;
	private int end = 0;
	final String text;

	public TokenEnumerator(String text)
	{
		this.text = text;
	}

	/**
	 * Fills buffer from index 0 and returns the number of tokens read, which is less than count
	 * when the text runs out; buffer needs room for count entries.
	 */
	public int readTokens(int count, String[] buffer)
	{
		int position = 0;

		while (count > 0 && this.hasNext())
		{
			buffer[position] = this.nextToken();
			count--;
			position++;
		}

		return position;
	}

	/**
	 * Returns true is the specified char is a delimiter.
	 *
	 * @param ch Char to check.
	 * @return True is the specified char is a delimiter.
	 */
	private boolean isDelimiter(char ch)
	{
		switch (ch)
		{
			case ' ':
			case '(':
			case ')':
			case '[':
			case ']':
			case '\r':
			case '\n':
				return true;
		}

		return false;
	}

	@Override
	public boolean hasNext()
	{
		// Each call moves to the next token after the previous one, so calling hasNext twice
		// without reading skips a token.
		for (this.position = this.end++; this.position < this.text.length(); ++this.position)
		{
			if (this.isDelimiter(this.text.charAt(this.position)))
			{
				continue;
			}

			this.end = this.position + 1;

			// A token that starts with a quote runs to the closing quote and may contain
			// delimiters; with no closing quote it runs to the end of the text.
			if (this.text.charAt(this.position) == '"')
			{
				while (this.end < this.text.length())
				{
					if (this.text.charAt(this.end) == '"')
					{
						this.end++;
						break;
					}

					this.end++;
				}

				return true;
			}

			while (this.end < this.text.length() && !this.isDelimiter(this.text.charAt(this.end)))
			{
				this.end++;
			}

			return true;
		}

		return false;
	}

	@Override
	public void reset()
	{
		this.position = 0;
		this.end = 0;
	}

	public String nextToken()
	{
		// Reads the range found by the last hasNext; before any hasNext call the range is empty.
		String token = StringHelper.substring(this.text, this.position, this.end - this.position);

		// Quotes are removed only when something lies between them: "ab" becomes ab, but "" and an
		// unclosed "ab keep their quote characters.
		if (token.length() > 2 && token.charAt(0) == '"' && token.charAt(token.length() - 1) == '"')
		{
			token = StringHelper.substring(token, 1, token.length() - 2);
		}

		return (token);
	}

	@Override
	public void dispose()
	{

	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next()
	{
		// Does not advance by itself; hasNext must be called first.
		return this.nextToken();
	}
}
