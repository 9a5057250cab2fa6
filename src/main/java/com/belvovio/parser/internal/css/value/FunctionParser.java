/*
 * Reads a name and turns it into one of three tokens, depending on whether an opening parenthesis
 * (code 40) follows it. A "url(" prefix hands the rest to the shared URL parser; any other name
 * followed by "(" becomes a function token; a bare name becomes an identifier.
 */
package com.belvovio.parser.internal.css.value;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ValueFactory;
import com.belvovio.parser.internal.c.a.p.internal.csstoken.Token;
import com.belvovio.parser.internal.c.a.p.internal.csstoken.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.cssbase.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Represents a parser for CSS function values.
 */
public class FunctionParser extends ValueParser
{
	/**
	 * Parses a CSS function.
	 */
	public Token parseFunction(ParserContext context)
	{
		TokenReader tokens = context.tokens();
		// The start is recorded one past the current offset, before readName advances the reader.
		int position = tokens.offset() + 1;
		int line = tokens.line();
		int column = tokens.column();
		String name = ParserContext.names.readName(context);

		// The length test runs first, so only three-letter names reach the mode-5 comparison.
		// Example: "url(" consumes the parenthesis and returns whatever urls.parseUrl produces,
		// either a URL or a bad-URL token.
		if (name.length() == 3 && StringHelper.equalsWithMode("url", name, (short) 5)
				&& 40 == tokens.peek(1))
		{
			tokens.next();
			return ParserContext.urls.parseUrl(context);
		}

		if (40 == tokens.peek(1))
		{
			// The parenthesis is consumed first, so the function token's end offset includes it.
			// Example: "rgb(" yields a function named "rgb".
			tokens.next();
			return ValueFactory.createFunction(name, line, column, position, tokens.offset());
		}

		return ValueFactory.createIdentifier(name, line, column, position, tokens.offset());
	}

	@Override
	public Object parse(ParserContext context)
	{
		return this.parseFunction(context);
	}
}
