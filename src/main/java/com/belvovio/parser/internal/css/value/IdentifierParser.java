/*
 * Reads a number through the shared number reader, then decides from the next characters whether
 * it is a dimension with a named unit, a percentage or a bare number. The number reader returns a
 * triple holding the number's text, its Decimal value and a unit byte, and each branch copies the
 * parts it needs into a builder from ValueFactory.
 */
package com.belvovio.parser.internal.css.value;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.ValueFactory;
import com.belvovio.parser.internal.c.a.p.internal.csstoken.Token;
import com.belvovio.parser.internal.c.a.p.internal.csstoken.TokenReader;
import com.belvovio.parser.internal.c.a.p.internal.chars.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.cssbase.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Decimal;
import com.belvovio.parser.internal.c.a.p.internal.xml.Triple;

/**
 * Represents a parser for CSS numeric tokens (dimensions and percentages).
 */
public class IdentifierParser extends ValueParser
{
	/**
	 * Parses a numeric token.
	 */
	public Token parseIdentifier(ParserContext context)
	{
		TokenReader tokens = context.tokens();
		int position = tokens.offset() + 1;
		int line = tokens.line();
		int column = tokens.column();
		Triple number = ParserContext.numbers.read(context);

		// Three characters of lookahead are passed so CharClassifier can decide whether an
		// identifier starts here. Example: "12px" takes this branch.
		if (CharClassifier.startsIdentifier(tokens.peek(1), tokens.peek(2), tokens.peek(3)))
		{
			// The builder is created with the number's text and the current offset, before the
			// unit name is read.
			ValueFactory.NamedValue dimension = ValueFactory.createNamed((String) number.first(), line, column, position,
					tokens.offset());
			dimension.setNumber(((Decimal) number.second()).getValue());
			dimension.setUnit(((Byte) number.third()).byteValue());
			// Reading the name moves the reader past the unit, so the value and end are reset
			// afterwards to span the whole source text, for example "12px" rather than "12".
			dimension.setName(ParserContext.names.readName(context));
			dimension.setValue(tokens.substring(position, tokens.offset()));
			dimension.setEnd(tokens.offset());
			return dimension;
		}
		else if (37 == tokens.peek(1))
		{
			// The character is consumed before the substring is taken, so the percentage text
			// includes it, for example "50%".
			tokens.next();
			ValueFactory.ValueBuilder percentage = ValueFactory.createPercentage(tokens.substring(position, tokens.offset()),
					line, column, position, tokens.offset());
			percentage.setNumber(((Decimal) number.second()).getValue());
			return percentage;
		}
		else
		{
			// Neither a unit name nor a percent sign follows, so the token carries only the
			// number's text, value and unit byte; "3" ends here.
			ValueFactory.ValueBuilder dimension = ValueFactory.createDimension((String) number.first(), line, column, position,
					tokens.offset());
			dimension.setNumber(((Decimal) number.second()).getValue());
			dimension.setUnit(((Byte) number.third()).byteValue());
			return dimension;
		}
	}

	@Override
	public Object parse(ParserContext context)
	{
		return this.parseIdentifier(context);
	}
}
