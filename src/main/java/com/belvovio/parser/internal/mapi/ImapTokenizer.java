/*
 * Splits a response string into tokens. Two positions, tokenStart and tokenEnd, mark the current
 * token. hasNext advances these positions. current and next return the marked text with its
 * surrounding quotes or parentheses removed. readToken looks ahead using local indices and leaves
 * the positions alone. readList sets the positions around one whole parenthesized list, so current
 * then returns the list's inner text. readString and readTokens repeat hasNext and current, and
 * reset moves back to the start.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;

import java.util.concurrent.atomic.AtomicInteger;

class ImapTokenizer implements IGenericEnumerator
{
	private final String source;
	private final AtomicInteger tokenStart;
	private final AtomicInteger tokenEnd;

	public ImapTokenizer(String source)
	{
		this.tokenStart = new AtomicInteger(0);
		this.tokenEnd = new AtomicInteger(0);
		this.source = source;
	}

	public final String current()
	{
		return this.extractToken(this.tokenStart.get(), this.tokenEnd.get());
	}

	// Returns the text between start and end, without surrounding quotes or parentheses.
	private String extractToken(int start, int end)
	{
        String token = StringHelper.substring(source, start, end - start);
		// 0x22 is a double quote, and 0x28 and 0x29 are the parentheses. For the token "ab" in
		// quotes, length 4, substring(1, 2) gives ab.
		if(token.length() > 1 && token.charAt(0) == 0x22 && token.charAt(token.length() - 1) == 0x22)
		{
            // After the outer quotes are removed, each occurrence of the decoded string is
            // replaced by a plain quote character.
            return StringHelper.replace(StringHelper.substring(token, 1, token.length() - 2), StringDecoder.decode(new byte[]{}), "\"");
		}
		else if(token.length() > 1 && token.charAt(0) == 0x28 && token.charAt(token.length() - 1) == 0x29)
		{
			return StringHelper.substring(token, 1, token.length() - 2);
		}
		else
		{
			return token;
		}
	}

	public final boolean isNil()
	{
        String token = StringHelper.substring(source, tokenStart.get(), tokenEnd.get() - tokenStart.get());
		return StringHelper.areEqual(token, StringDecoder.decode(new byte[]{}));
	}

	public final String readString()
	{
		final String[] tokens = new String[1];
		this.readTokens(tokens.length, tokens);
		return tokens[0];
	}

	public final int readTokens(int count, String[] dest)
	{
		ArgumentChecks.notNull(dest, StringDecoder.decode(new byte[]{}));
		int tokenNumber = 0;
		// The loop stops when count reaches zero or the tokens run out. It returns how many
		// entries it filled, so dest must have at least that many slots.
		while(count > 0 && this.hasNext())
		{
			dest[tokenNumber++] = this.current();
			--count;
		}
		return tokenNumber;
	}

	@Override
	public final boolean hasNext()
	{
		// The scan restarts at the old end, and the end is bumped by one before delimiters are
		// skipped.
		tokenStart.set(tokenEnd.getAndIncrement());
		// Leading delimiters are skipped: spaces, CR, LF, parentheses and square brackets.
		while(tokenStart.get() < source.length() && isDelimiter(source.charAt(tokenStart.get())))
		{
			tokenStart.incrementAndGet();
		}
		if(tokenStart.get() >= source.length())
		{
			return false;
		}
		tokenEnd.set(tokenStart.get());
		if(source.charAt(tokenStart.get()) == 0x22)
		{
			do
			{
				// The loop keeps searching for a later quote while the found quote is escaped. A
				// result of -1 ends the loop through the check that the index is greater than
				// zero.
				tokenEnd.set(StringHelper.indexOf(source, '"', tokenEnd.get() + 1));
			}
			while(tokenEnd.get() > 0 && isEscapedQuote(source, tokenEnd.get()));
			// An unterminated quote takes the rest of the source. Otherwise the end moves past the
			// closing quote. For example, in the source "a b" c, the token spans indexes 0 to 5
			// and current returns a b.
			if(tokenEnd.get() < 0)
			{
				tokenEnd.set(source.length());
			}
			else
			{
				tokenEnd.incrementAndGet();
			}
			return true;
		}
        char[] charsToFind = new char[]{};
        tokenEnd.set(StringHelper.indexOfAny(source, charsToFind, tokenEnd.get() + 1));
		if(tokenEnd.get() < 0)
		{
			tokenEnd.set(source.length());
		}
		return true;
	}

	// Reads the next token without moving the current position.
	public final String readToken()
	{

        // This repeats the hasNext scan on local variables, so tokenStart and tokenEnd stay
        // unchanged.
        int i = tokenEnd.get();
        for (; i < source.length(); i++) {
            if (!isDelimiter(source.charAt(i))) {
                break;
            }
        }
        if (i >= source.length()) {
            return null;
        }

        int j = i;
        if (source.charAt(i) == '\"') {
            do {
                j = StringHelper.indexOf(source, '\"', j + 1);
            }
            while (j > 0 && isEscapedQuote(source, j));

            if (j < 0) j = source.length();
            else j++;
            return StringHelper.normalize(extractToken(i, j));
        }

        char[] charsToFind = {};
        int end = StringHelper.indexOfAny(source, charsToFind, j + 1);
        if (end < 0) end = source.length();
        return StringHelper.normalize(extractToken(i, end));
	}

	// Selects the next parenthesized list, including nested lists and quoted strings.
	public final boolean readList()
	{
        int iBegPos, iLevel, iState;
        int iPos;
        char Delimiters[] = {};
        iLevel = iState = 0;
        iPos = tokenEnd.get();
        while (iPos < source.length()) {
            // Delimiters other than an opening parenthesis are skipped so that the scan stops at
            // the start of the list.
            if (isDelimiter(source.charAt(iPos)) && source.charAt(iPos) != '(')
                iPos++;
            else
                break;
        }
        if ((iPos >= source.length())
                || ((iPos < source.length()) && (source.charAt(iPos) != '(')))
            return false;
        iLevel = 1;
        iBegPos = iPos;
        iPos++;
        // State 1 means outside quotes and state 0 means inside a quoted string. While inside
        // quotes, only the next quote is searched for, so parentheses in quoted text leave the
        // nesting level unchanged.
        iState = 1;
        while (iLevel > 0) {
            if (iPos >= source.length())
                return false;
            if (iState == 1)
                iPos = StringHelper.indexOfAny(source, Delimiters, iPos);
            else
                iPos = StringHelper.indexOf(source, '\"', iPos);
            if (iPos < 0)
                return false;
            switch (source.charAt(iPos)) {
                case '(':
                    if (iState == 1)
                        iLevel++;
                    break;
                case ')':
                    if (iState == 1)
                        iLevel--;
                    break;
                case '\"':
                    // Only an unescaped quote switches between the quoted and unquoted states.
                    if (!isEscapedQuote(source, iPos))
                        iState = (iState == 0) ? 1 : 0;
                    break;
            }
            iPos++;
        }
        // For (a (b) ")") the level goes 1, 2, 1 and then back to 0 at the final parenthesis. The
        // ")" inside the quotes is ignored. The selection runs from the opening parenthesis to
        // just past the matching one.
        tokenStart.set(iBegPos);
        tokenEnd.set(iPos);
        return true;
	}

	@Override
	public final void reset()
	{
		tokenStart.set(0);
		tokenEnd.set(0);
	}

	@Override
	public final void dispose()
	{
	}

	private boolean isDelimiter(char ch)
	{
		// The empty case blocks fall through, so every listed character reaches the same return
		// true.
		switch(ch)
		{
			case 0x0a:
			{
			}
			case 0x0d:
			{
			}
			case 0x20:
			{
			}
			case 0x28:
			{
			}
			case 0x29:
			{
			}
			case 0x5b:
			{
			}
			case 0x5d:
			{
				return true;
			}
			default:
			{
				return false;
			}
		}
	}

	// A quote is escaped when an odd number of backslashes precede it.
	private static boolean isEscapedQuote(String text, int index)
	{
		// The character at the given index must be a quote; any other character throws
		// ImapException.
		if(text.charAt(index) != 0x22)
		{
			throw new ImapException("Error in processing.");
		}
		if(text.charAt(index - 1) != 0x5c)
		{
			return false;
		}
		// With two backslashes before the quote the count is 2, which is even, so the quote is not
		// escaped.
		int backslashCount = 1;
		for(int pos = index - 2; text.charAt(pos) == 0x5c && pos > 0; --pos)
		{
			++backslashCount;
		}
		return backslashCount % 2 != 0;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		// This returns the current token without advancing, so hasNext must be called first to
		// move to the next token.
		return current();
	}
}
