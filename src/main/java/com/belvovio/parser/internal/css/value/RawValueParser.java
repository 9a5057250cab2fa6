/*
 * Consumes a run of whitespace and returns it as a raw token holding exactly the characters
 * consumed, with the start position, line and column taken before reading.
 */
package com.belvovio.parser.internal.css.value;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ValueFactory;
import com.belvovio.parser.internal.c.a.p.internal.csstoken.Token;
import com.belvovio.parser.internal.c.a.p.internal.csstoken.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.chars.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.cssbase.ValueParser;

/**
 * Represents a parser for runs of whitespace.
 */
public class RawValueParser extends ValueParser
{
	/**
	 * Parses a run of whitespace.
	 */
	public Token parseRaw(ParserContext context)
	{
		TokenReader tokens = context.tokens();
		int position = tokens.offset();
		int line = tokens.line();
		int column = tokens.column();
		int c = 0;

		// The loop stops at the first character that is not whitespace, or when peek reports -1 at
		// the end of input.
		while (true)
		{
			c = tokens.peek();

			if (-1 != c && CharClassifier.isWhitespace(c))
			{
				tokens.next();
			}
			else
			{
				break;
			}
		}

		// If the first character is not whitespace, the token's text is empty and its start equals
		// its end.
		return ValueFactory.createRaw(tokens.substring(position, tokens.offset()), line, column, position,
				tokens.offset());
	}

	@Override
	public Object parse(ParserContext context)
	{
		return this.parseRaw(context);
	}
}
