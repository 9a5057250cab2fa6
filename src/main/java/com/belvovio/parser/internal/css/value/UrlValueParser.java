/*
 * Reads the body of a URL after its opening parenthesis and returns either a URL token or a
 * bad-URL token. A quoted body is delegated to the string reader; an unquoted body is collected
 * one character at a time into a TextBuilder2, with escapes decoded. Any malformed input goes
 * through skipBadUrl, which consumes up to the closing parenthesis (code 41), so parsing resumes
 * after the broken URL.
 */
package com.belvovio.parser.internal.css.value;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParseError;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ValueFactory;
import com.belvovio.parser.internal.c.a.p.internal.csstoken.Token;
import com.belvovio.parser.internal.c.a.p.internal.csstoken.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.chars.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.cssbase.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Represents a parser for URL tokens.
 */
public class UrlValueParser extends ValueParser
{
	/**
	 * Parses a URL value.
	 */
	public Token parseUrl(ParserContext context)
	{
		TokenReader tokens = context.tokens();
		int position = tokens.offset();
		int line = tokens.line();
		int column = tokens.column();
		// The token starts with an empty value and an end equal to its start; each successful path
		// fills these in before returning it.
		ValueFactory.UrlValue url = ValueFactory.createUrl(StringHelper.EMPTY, line, column, position, position);

		ParserContext.whitespace.skip(context);

		int c = tokens.peek();

		// At end of input the URL is returned empty, and its end is still its start.
		if (-1 == c)
		{
			return url;
		}

		if (34 == c || 39 == c)
		{
			int quote = tokens.next();
			Token text = ParserContext.strings.readQuoted(context, quote);

			// A string token of type 3 from readQuoted makes the whole URL a bad URL, spanning
			// from the start position to the end of the skipped text.
			if (3 == text.type())
			{

				skipBadUrl(context);
				return ValueFactory.createBadUrl(tokens.substring(position, tokens.offset()),
						line, column, position, tokens.offset());
			}

			url.setValue(text.value());
			
			ParserContext.whitespace.skip(context);
			c = tokens.peek();

			// At end of input, next is still called here; the end is then taken from the reader's
			// offset.
			if (41 == c || -1 == c)
			{
				tokens.next();
				url.setEnd(tokens.offset());
				return url;
			}

			// Extra text after the closing quote, as in url("a" b), also makes the token a bad
			// URL.
			skipBadUrl(context);
			return ValueFactory.createBadUrl(tokens.substring(position, tokens.offset()), line, column, position,
					tokens.offset());
		}

		TextBuilder2 b = new TextBuilder2();

		while (true)
		{
			c = tokens.next();

			if (-1 == c || 41 == c)
			{
				break;
			}

			// Whitespace is allowed only just before the closing parenthesis or the end of input:
			// url(a  ) gives "a", while url(a b) gives a bad URL.
			if (CharClassifier.isWhitespace(c))
			{
				
				ParserContext.whitespace.skip(context);
				c = tokens.peek();

				if (41 == c || -1 == c)
				{
					tokens.next();
					url.setValue(b.toString());
					url.setEnd(tokens.offset());
					return url;
				}

				context.errors().add(new ParseError(StringHelper.format("Invalid character '{0}' at '{1},{2}.'",
								new Object[] { (char) tokens.column(), tokens.column(), tokens.line() })));
				skipBadUrl(context);
				return ValueFactory.createBadUrl(tokens.substring(position, tokens.offset()), line, column, position,
						tokens.offset());
			}

			// Quotes, an opening parenthesis and non-printable characters may not appear in an
			// unquoted URL.
			if (34 == c || 39 == c || 40 == c || CharClassifier.isNonPrintable(c))
			{

				context.errors().add(
						new ParseError(StringHelper.format("Invalid character '{0}' at '{1},{2}.'",
								new Object[] { (char) tokens.column(), tokens.column(), tokens.line() })));
				skipBadUrl(context);
				return ValueFactory.createBadUrl(tokens.substring(position, tokens.offset()), line, column, position,
						tokens.offset());
			}

			if (92 == c)
			{
				// A valid escape is decoded by readEscape and appended as one char. If the escape
				// is not valid, the backslash is dropped and nothing is appended.
				if (CharClassifier.isValidEscape(c, tokens.peek(1)))
				{
					b.append((char) ParserContext.escapes.readEscape(context).intValue());
				}

				continue;
			}

			b.append((char) c);
		}

		// This path is reached when next returns -1 or 41 inside the loop, so the closing
		// parenthesis has already been consumed.
		url.setValue(b.toString());
		url.setEnd(tokens.offset());
		return url;
	}
	
	/**
	 * Skips the rest of a bad URL up to the closing parenthesis or the end of input.
	 */
	private void skipBadUrl(ParserContext context)
	{
		TokenReader tokens = context.tokens();

		while (true)
		{
			int c = tokens.next();

			if (-1 == c || 41 == c)
			{
				break;
			}

			// Escapes are consumed as a whole, so an escaped closing parenthesis does not end the
			// skip.
			if (CharClassifier.isValidEscape(c, tokens.peek(1)))
			{
				
				ParserContext.escapes.readEscape(context);
			}
		}
	}

	@Override
	public Object parse(ParserContext context)
	{
		return this.parseUrl(context);
	}
}
