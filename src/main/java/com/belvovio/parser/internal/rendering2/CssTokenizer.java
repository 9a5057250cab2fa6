/*
 * Turns a CSS string into tokens one at a time. Each moveNext skips comments and whitespace,
 * consumes one character and dispatches on it to a consume routine, leaving the result for
 * getToken; before the first moveNext, getToken returns null. Payload-free tokens and common
 * delimiters are shared static instances, while names, functions, strings, consumeUrl results,
 * numbers, dimensions and hashes are built per call. Every routine shares the one reader and the
 * reusable textBuffer, copying the buffer to a String before it returns, so no token depends on
 * later buffer contents.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class CssTokenizer {
	private CharReader2 reader;
	private StringBuilder textBuffer = new StringBuilder();
	private StringBuilder hexBuffer = new StringBuilder(6);
	private CssToken currentToken;

	/**
	 * Static tokens shared by every tokenizer; moveNext returns the same object each time such a
	 * token occurs.
	 */
	private static CssToken whitespaceToken = new CssToken(12);
	private static CssToken commaToken = new CssToken(17);
	private static CssToken colonToken = new CssToken(15);
	private static CssToken semicolonToken = new CssToken(16);
	private static CssToken cdoToken = new CssToken(13);
	private static CssToken cdcToken = new CssToken(14);
	private static CssToken leftParenToken = new CssToken(18);
	private static CssToken rightParenToken = new CssToken(19);
	private static CssToken leftBracketToken = new CssToken(22);
	private static CssToken rightBracketToken = new CssToken(23);
	private static CssToken leftBraceToken = new CssToken(20);
	private static CssToken rightBraceToken = new CssToken(21);
	private static CssToken badUrlToken = new CssToken(7);
	private static CssToken badStringToken = new CssToken(5);

	private static CssToken exclamationToken = new CssDelimToken('!');
	private static CssToken tildeToken = new CssDelimToken('~');
	private static CssToken equalsToken = new CssDelimToken('=');
	private static CssToken greaterThanToken = new CssDelimToken('>');
	private static CssToken barToken = new CssDelimToken('|');
	private static CssToken plusToken = new CssDelimToken('+');
	private static CssToken minusToken = new CssDelimToken('-');
	private static CssToken asteriskToken = new CssDelimToken('*');
	private static CssToken slashToken = new CssDelimToken('/');

	CssTokenizer(String input) {
		reader = new CharReader2(input);
	}

	final boolean moveNext() {
		currentToken = CssToken.eof;

		if (skipWhitespaceAndComments()) {
			currentToken = whitespaceToken;
			return true;
		}

		if (reader.isEof()) {
			return false;
		}

		// The character is consumed so the switch can test it with current(). Branches that hand
		// off to consumeIdentLike or consumeNumeric call reconsume first, so those routines start
		// on this character.
		reader.advance();

		if (isNameStart(reader.current())) {
			reader.reconsume();
			currentToken = consumeIdentLike();
			return true;
		}

		if (StringHelper.isDigit(reader.current())) {
			reader.reconsume();
			currentToken = consumeNumeric();
			return true;
		}

		switch (reader.current()) {
			case ':':
				currentToken = colonToken;
				break;

			case ';':
				currentToken = semicolonToken;
				break;

			case ',':
				currentToken = commaToken;
				break;

			case '[':
				currentToken = leftBracketToken;
				break;

			case ']':
				currentToken = rightBracketToken;
				break;

			case '(':
				currentToken = leftParenToken;
				break;

			case ')':
				currentToken = rightParenToken;
				break;

			case '{':
				currentToken = leftBraceToken;
				break;

			case '}':
				currentToken = rightBraceToken;
				break;

			case '#':
				currentToken = consumeHash();
				break;

			case '"':
			case '\'':
				currentToken = consumeString();
				break;

			case '+':
				// A sign starts a number only when a digit follows, or a '.' and then a digit:
				// "+.5" is numeric, while "+a" gives a '+' delimiter.
				if (startsNumber(reader.current(), reader.peek(), reader.peekNext())) {
					reader.reconsume();
					currentToken = consumeNumeric();
				}
				else {
					currentToken = delimiterToken(reader.current());
				}

				break;

			case '-':
				// The checks run in this order. "-5" is a number and "-x" an identifier. "-->" is
				// the token from cdcToken, because the first two checks fail for it. Anything else
				// is a '-' delimiter.
				if (startsNumber(reader.current(), reader.peek(), reader.peekNext())) {
					reader.reconsume();
					currentToken = consumeNumeric();
				}
				else if (startsIdentSequence(reader.current(), reader.peek(), reader.peekNext())) {
					reader.reconsume();
					currentToken = consumeIdentLike();
				}
				else if (reader.peek() == '-' && reader.peekNext() == '>') {
					reader.advance();
					reader.advance();

					currentToken = cdcToken;
				}
				else {
					currentToken = delimiterToken(reader.current());
				}

				break;

			case '.':
				if (startsNumber(reader.current(), reader.peek(), reader.peekNext())) {
					reader.reconsume();
					currentToken = consumeNumeric();
				}
				else {
					currentToken = delimiterToken(reader.current());
				}

				break;

			case '<':
				// "<!--" is taken whole; the three advances step over '!', '-' and '-'.
				if (reader.peek() == '!' && reader.peekNext() == '-' && reader.peekAt2() == '-') {
					reader.advance();
					reader.advance();
					reader.advance();

					currentToken = cdoToken;
				}
				else {
					currentToken = delimiterToken(reader.current());
				}

				break;

			case '@':
				// The test looks at the three characters after '@'. consumeName then reads from
				// the character after '@', so the name excludes it.
				if (startsIdentSequence(reader.peek(), reader.peekNext(), reader.peekAt2())) {
					String name = consumeName();
					// at-keyword
					currentToken = new CssValueToken(2, name);
				}
				else {
					currentToken = delimiterToken(reader.current());
				}

				break;

			case '\\':
				// A backslash that is not followed by a newline or NUL starts an identifier
				// through its escape.
				if (isValidEscape(reader.current(), reader.peek())) {
					reader.reconsume();
					currentToken = consumeIdentLike();
				}
				else {
					currentToken = delimiterToken(reader.current());
				}

				break;

			default:
				currentToken = delimiterToken(reader.current());
				break;
		}

		return true;
	}

	final CssToken getToken() {
		return currentToken;
	}

	private CssToken consumeIdentLike() {
		String name = consumeName();

		// "url" is matched case-insensitively and goes to consumeUrl. Any other name directly
		// followed by '(' becomes a function token, with the '(' consumed.
		if (reader.peek() == '(') {
			if ("url".equals(StringHelper.toLowerCase(name))) {
				reader.advance();
				return consumeUrl();
			}

			reader.advance();
			// function
			return new CssValueToken(1, name);

		}

		// ident
		return new CssValueToken(0, name);
	}

	/**
	 * Called with the '(' already consumed. A quoted argument is read with consumeString, after
	 * which only whitespace and then ')' or input end may follow. An unquoted argument is
	 * collected until whitespace, ')' or NUL. A quote, '(', non-printable character or lone
	 * backslash in it sends the rest to consumeBadUrlRemnants.
	 */
	private CssToken consumeUrl() {
		consumeWhitespace();

		if (reader.isEof()) {
			return new CssValueToken(6, "");
		}

		if (reader.peek() == '"' || reader.peek() == '\'') {
			reader.advance();
			CssToken stringToken = consumeString();

			// bad string
			if (stringToken.getType() == 5) {
				return consumeBadUrlRemnants();
			}

			consumeWhitespace();

			// Input end after the string is accepted as an unclosed URL; anything other than ')'
			// makes it bad.
			boolean isUrlClosed = reader.peek() == ')';

			if (!isUrlClosed && !reader.isEof()) {
				return consumeBadUrlRemnants();
			}

			if (isUrlClosed) {
				reader.advance();
			}

			return new CssValueToken(6, ((CssValueToken)stringToken).getText());
		}
		else {
			textBuffer.setLength(0);

			while (true) {
				reader.advance();

				if (isWhitespace(reader.current())) {
					consumeWhitespace();

					boolean isUrlClosed = reader.peek() == ')';

					if (!isUrlClosed && !reader.isEof()) {
						return consumeBadUrlRemnants();
					}

					if (isUrlClosed) {
						reader.advance();
					}

					return new CssValueToken(6, textBuffer.toString());
				}

				switch (reader.current()) {
					case ')':
					// A NUL ends the URL just as ')' does, but nothing further is consumed.
					case '\0':
						return new CssValueToken(6, textBuffer.toString());

					case '"':
					case '\'':
					case '(':
						return consumeBadUrlRemnants();

					default:
						if (isNonPrintable(reader.current())) {
							return consumeBadUrlRemnants();
						}

						if (isValidEscape(reader.current(), reader.peek())) {
							consumeEscape(textBuffer);
						}
						else if (reader.current() == '\\') {
							return consumeBadUrlRemnants();
						}
						else {
							textBuffer.append(reader.current());
						}

						break;
				}
			}
		}
	}

	/**
	 * Skips everything up to and including the next ')' or NUL, and the gathered text is
	 * discarded. Escapes go through consumeEscape, so an escaped ')' such as "\)" does not end the
	 * skip.
	 */
	private CssToken consumeBadUrlRemnants() {
		textBuffer.setLength(0);

		while (true) {
			reader.advance();

			if (reader.current() == ')' || reader.current() == '\0') {
				return badUrlToken;
			}

			if (isValidEscape(reader.current(), reader.peek())) {
				consumeEscape(textBuffer);
			}
		}
	}

	/**
	 * Called with '#' current. '#' followed by neither a name character nor a valid escape is a
	 * delimiter. The hash is flagged as an identifier only when the name itself could start one:
	 * "#abc" is, but "#123" and "#-1" are not.
	 */
	private CssToken consumeHash() {
		if (!isNameChar(reader.peek()) && !isValidEscape(reader.peek(), reader.peekNext())) {
			return delimiterToken(reader.current());
		}

		boolean isIdentifier = startsIdentSequence(reader.peek(), reader.peekNext(), reader.peekAt2());
		return new CssHashToken(consumeName(), isIdentifier);
	}

	/**
	 * Copies the numeric text into textBuffer and parses it once at the end. Tracing "-12.5e3px":
	 * the sign '-' sets isNegative and hasSign, then '12' is read. '.5' clears isInt, and 'e3'
	 * takes two advances, leaving "-12.5e3" in the buffer. Finally "px" starts an identifier, so a
	 * dimension token with that unit is returned.
	 */
	private CssToken consumeNumeric() {
		boolean isInt = true;
		boolean hasSign = false;
		boolean isNegative = false;
		double value;

		textBuffer.setLength(0);

		if (reader.peek() == '-') {
			isNegative = true;
		}

		if (reader.peek() == '+' || reader.peek() == '-') {
			hasSign = true;
			reader.advance();
			textBuffer.append(reader.current());
		}

		while (StringHelper.isDigit(reader.peek())) {
			reader.advance();
			textBuffer.append(reader.current());
		}

		// A '.' joins the number only when a digit follows it, so in "1." the dot is left for the
		// next token.
		if (reader.peek() == '.' && StringHelper.isDigit(reader.peekNext())) {
			isInt = false;

			reader.advance();
			textBuffer.append(reader.current());

			reader.advance();
			textBuffer.append(reader.current());

			while (StringHelper.isDigit(reader.peek())) {
				reader.advance();
				textBuffer.append(reader.current());
			}
		}

		boolean isExponentNegative = false;
		char c1 = reader.peek();
		char c2 = reader.peekNext();
		char c3 = reader.peekAt2();

		// The exponent is taken only when 'e' is followed by a digit, or by a sign and then a
		// digit. Otherwise 'e' stays unread, so "2em" becomes a dimension with unit "em".
		if (c1 == 'e' || c1 == 'E') {
			if (c2 == '-') {
				isExponentNegative = true;
			}

			int advanceTimes = 0;
			if (StringHelper.isDigit(c2)) {
				advanceTimes = 2;
			}
			else if ((c2 == '+' || c2 == '-') && StringHelper.isDigit(c3)) {
				advanceTimes = 3;
			}

			if (advanceTimes > 0) {
				isInt = false;

				for (int i = 0; i < advanceTimes; i++) {
					reader.advance();
					textBuffer.append(reader.current());
				}

				while (StringHelper.isDigit(reader.peek())) {
					reader.advance();
					textBuffer.append(reader.current());
				}
			}
		}

		value = NumberFormatter.parseDouble(textBuffer.toString());

		// An infinite result is clamped to the largest finite double, carrying the number's sign.
		if (Double.isInfinite(value)) {
			value = isNegative ? -Double.MAX_VALUE : Double.MAX_VALUE;
		}

		// A NaN result becomes 0 when the exponent is negative, and otherwise the signed largest
		// finite double.
		if (Double.isNaN(value)) {
			value = 0.0d;

			if (!isExponentNegative) {
				value = isNegative ? -Double.MAX_VALUE : Double.MAX_VALUE;
			}
		}

		// A unit directly after the number takes priority, so '%' is checked only when no
		// identifier follows.
		if (startsIdentSequence(reader.peek(), reader.peekNext(), reader.peekAt2())) {
			String unit = consumeName();
			return new CssDimensionToken(value, unit, isInt, hasSign);
		}

		// 9 is a plain number, 10 a percentage
		int numberType = 9;

		if (reader.peek() == '%') {
			numberType = 10;
			reader.advance();
		}

		return new CssNumberToken(numberType, value, isInt, hasSign);
	}

	private static boolean startsNumber(char c1, char c2, char c3) {
		if (StringHelper.isDigit(c1)) {
			return true;
		}

		switch (c1) {
			case '+':
			case '-':
				if (StringHelper.isDigit(c2) || (c2 == '.' && StringHelper.isDigit(c3))) {
					return true;
				}

				return false;

			case '.':
				return StringHelper.isDigit(c2);

			default:
				return false;
		}
	}

	/**
	 * True for a name-start character, a '-' followed by a name-start character or a valid escape,
	 * or a valid escape on its own. A double dash followed by a letter does not qualify here.
	 */
	private static boolean startsIdentSequence(char c1, char c2, char c3) {
		if (isNameStart(c1)) {
			return true;
		}

		if (c1 == '-') {
			if (isNameStart(c2) || isValidEscape(c2, c3)) {
				return true;
			}

			return false;
		}

		if (c1 == '\\') {
			return isValidEscape(c1, c2);
		}

		return false;
	}

	/**
	 * Reads name characters and escapes, starting from the character after the current one. The
	 * first other character is pushed back with reconsume, so the result is empty when that next
	 * character cannot be part of a name.
	 */
	private String consumeName() {
		textBuffer.setLength(0);

		while (reader.advance()) {
			if (isNameChar(reader.current())) {
				textBuffer.append(reader.current());
				continue;
			}

			if (isValidEscape(reader.current(), reader.peek())) {
				consumeEscape(textBuffer);
				continue;
			}

			reader.reconsume();
			break;
		}

		return textBuffer.toString();
	}

	/**
	 * A backslash escapes any character except a newline or NUL.
	 */
	private static boolean isValidEscape(char c1, char c2) {
		if (c1 != '\\') {
			return false;
		}

		if (c2 == '\0' || c2 == '\n') {
			return false;
		}

		return true;
	}

	/**
	 * Called with the opening quote current, and reads until the same quote, which is consumed, or
	 * until input end. An unescaped newline is pushed back and yields the shared bad-string token.
	 * A backslash followed by a newline adds nothing, and a backslash at input end adds nothing.
	 */
	private CssToken consumeString() {
		textBuffer.setLength(0);

		char endingCodePoint = reader.current();

		while (reader.advance() && reader.current() != endingCodePoint) {
			switch (reader.current()) {
				case '\n':
					reader.reconsume();
					return badStringToken;

				case '\\':
					if (!reader.isEof()) {
						if (reader.peek() == '\n') {
							reader.advance();
						}
						else {
							consumeEscape(textBuffer);
						}
					}

					break;

				default:
					textBuffer.append(reader.current());
					break;
			}
		}

		// string
		return new CssValueToken(4, textBuffer.toString());
	}

	/**
	 * Called with the backslash current. At input end it appends U+FFFD. Otherwise it takes up to
	 * six hex digits and one whitespace character after them, and decodes them, so "\41 x" reads
	 * "41" and swallows the space. Any non-hex character is appended as it is.
	 */
	private void consumeEscape(StringBuilder builder) {
		if (reader.isEof()) {
			builder.append('\uFFFD');
			return;
		}

		reader.advance();

		if (StringHelper.isHexDigit(reader.current())) {
			hexBuffer.setLength(0);
			hexBuffer.append(reader.current());

			while (hexBuffer.length() < 6 && StringHelper.isHexDigit(reader.peek())) {
				reader.advance();
				hexBuffer.append(reader.current());
			}

			if (isWhitespace(reader.peek())) {
				reader.advance();
			}

			NodeUtils.appendString(builder, decodeHexEscape(hexBuffer.toString()));
		}
		else {
			builder.append(reader.current());
		}
	}

	private boolean consumeWhitespace() {
		boolean isWhitespace = false;

		while (isWhitespace(reader.peek())) {
			reader.advance();
			isWhitespace = true;
		}

		return isWhitespace;
	}

	/**
	 * Alternates comments and whitespace until a pass consumes no whitespace, and reports whether
	 * any whitespace was seen.
	 */
	private boolean skipWhitespaceAndComments() {
		boolean isWhitespace = true;
		boolean hasWhitespace = false;

		while (isWhitespace) {
			consumeComment();
			isWhitespace = consumeWhitespace();

			if (isWhitespace) {
				hasWhitespace = true;
			}
		}

		return hasWhitespace;
	}

	/**
	 * An unterminated comment runs to input end.
	 */
	private void consumeComment() {
		while (reader.peek() == '/' && reader.peekNext() == '*') {

			reader.advance();
			reader.advance();

			while (!reader.isEof()) {
				reader.advance();

				if (reader.current() == '*' && reader.peek() == '/') {
					reader.advance();
					break;
				}
			}
		}
	}

	private static boolean isWhitespace(char ch) {
		return ch == ' ' || ch == '\n' || ch == '\t';
	}

	private static boolean isNameStart(char c) {
		return StringHelper.isLetter(c) || c == '_' || c >= 0x80;
	}

	private static boolean isNameChar(char c) {
		return isNameStart(c) || StringHelper.isDigit(c) || c == '-';
	}

	private static boolean isNonPrintable(char c) {
		return (c > 0 && c <= 0x8) || (c == 0xB) || (c >= 0xE && c <= 0x1F) || c == 0x7f;
	}

	/**
	 * Code point 0, values NodeUtils.isValidCodePoint rejects, and non-surrogates that
	 * isNonCharacter flags after narrowing to char all become U+FFFD.
	 */
	private static String decodeHexEscape(String hex) {
		int codePoint = NumberFormatter.parseHexInt(hex);

		boolean isInvalidValue = !NodeUtils.isValidCodePoint(codePoint);
		boolean isInvalidChar = !NodeUtils.isSurrogate(codePoint) && NodeUtils.isNonCharacter((char)codePoint);

		if (codePoint == 0 || isInvalidValue || isInvalidChar) {
			return "\uFFFD";
		}

		return NodeUtils.codePointToString(codePoint);
	}

	/**
	 * Common delimiters map to shared tokens; any other character gets a new CssDelimToken.
	 */
	private static CssToken delimiterToken(char delim) {
		switch (delim) {
			case '!':
				return exclamationToken;

			case '~':
				return tildeToken;

			case '=':
				return equalsToken;

			case '>':
				return greaterThanToken;

			case '|':
				return barToken;

			case '+':
				return plusToken;

			case '-':
				return minusToken;

			case '*':
				return asteriskToken;

			case '/':
				return slashToken;

			default:
				return new CssDelimToken(delim);
		}
	}
}
