/*
 * Splits a short text into tokens one at a time: punctuation tokens for the parentheses and comma,
 * keyword tokens for the words spelled out by the scanKeyword chains, WORD tokens for numbers and
 * identifiers, and ERROR tokens for anything else. The source is turned into ASCII bytes and read
 * through BufferedByteStream, and advance keeps currentChar, line, column and offset in step with
 * the stream while normalizing line ends. nextToken skips blanks and semicolon comments, looks up
 * the first char in tokenKinds, then follows a chain of scan methods, each appending the current
 * char and calling the next state until one sets the token type. getNextToken is the public entry
 * point.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;

class Tokenizer
{
	/** Maps a first char to the scanner state */
	private static final Dictionary<Integer, Integer> tokenKinds = new Dictionary<Integer, Integer>(128);

	/**
	 * Stream position of currentChar, taken before each read; nextToken copies it into the token
	 * start.
	 */
	private int lastChar;
	/**
	 * head and tail start as one empty sentinel token, and getNextToken hands out tokens linked
	 * after head before scanning new input.
	 */
	private Token head;
	private Token tail;
	/**
	 * line starts at 1 and rises at each newline, where column drops back to 0, so the first char
	 * of a line is at column 1.
	 */
	private int line;

	private int column;
	BufferedByteStream reader;
	/**
	 * Holds the chars of the token being scanned; appendChar doubles it when full and bufferLength
	 * counts the used part.
	 */
	private char[] buffer = new char[128];
	private int bufferLength;
	/**
	 * Newlines still to be delivered by advance without reading the stream; set at the end of a
	 * comment.
	 */
	private int pendingNewlines;

	private Token currentToken;
	private static final NameTable EMPTY = new NameTable("");
	/**
	 * Held as an int so it can carry 0x10000, which the code treats as end of input, beside every
	 * byte value.
	 */
	private int currentChar;
	/**
	 * Count of chars consumed, starting at -1 so the first read makes it 0.
	 */
	private int offset;

	/**
	 * Creates a tokenizer over the given source text.
	 */
	public Tokenizer(String source)
	{
		MemoryStream2 stream = new MemoryStream2(AsciiEncoding.getInstance().getBytes(source));
		reader = new BufferedByteStream(stream, false);
		// After this call currentChar already holds the first char to scan, which nextToken relies
		// on.
		readByteOrderMark();
	}

	/**
	 * Resets the reading state and skips a UTF-8 byte order mark.
	 */
	private void readByteOrderMark()
	{
		// offset -1 and column 0 become 0 and 1 on the first advance.
		lastChar = -1;
		line = 1;
		column = 0;
		offset = -1;
		pendingNewlines = 0;

		advance();

		// A leading 0xEF must be followed by BB and BF, the UTF-8 byte order mark; any other two
		// bytes raise TokenizerException showing them in hex.
		if (currentChar == 0xef)
		{
			advance();
			int b1 = currentChar;
			advance();
			int b2 = currentChar;
			if (b1 != 0xbb || b2 != 0xbf)
			{
				throw new TokenizerException(StringHelper.format("illegal byte order mark: EF {0,2:X} {1,2:X}",
						new Object[] { b1, b2 }));
			}
			// Later reads go through Utf8Reader, and column and offset are reset so the three mark
			// bytes are not counted; the advance then loads the first real char.
			reader = new Utf8Reader(reader);
			column = 0;
			offset = -1;
			advance();
		}

		// The sentinel lets getNextToken test head.next without first checking head for null.
		Token fakeEntry = new Token();
		head = fakeEntry;
		tail = fakeEntry;
	}

	/**
	 * Moves to the next char of the stream.
	 */
	private void advance()
	{
		// Newlines owed after a comment are replayed first; they neither move the stream nor raise
		// line, since the comment scan already counted them.
		if (pendingNewlines > 0)
		{
			currentChar = '\n';
			--pendingNewlines;
		}
		else
		{
			lastChar = reader.getPosition();
			currentChar = reader.readByte();

			column++;
			offset++;
			// A lone \r is turned into \n so it ends a line; in a \r\n pair the \r is kept as is
			// and only the following \n raises line.
			if (currentChar == '\r')
			{
				if (reader.peekByte() != '\n')
					currentChar = '\n';
			}

			if (currentChar == '\n')
			{
				line++;
				column = 0;
			}
		}
	}

	/**
	 * Aggregates the char and continues reading.
	 */
	private void appendChar()
	{
		// When full, the buffer is doubled, for example from 128 to 256 chars, and the old chars
		// are copied over.
		if (bufferLength >= buffer.length)
		{
			char[] retval = new char[2 * buffer.length];
			ArrayHelper2.copy(ArrayHelper2.wrap(buffer), 0, ArrayHelper2.wrap(retval), 0, buffer.length);
			buffer = retval;
		}
		// The end-of-input value is neither stored nor passed, so an EOF token has empty text and
		// later calls keep seeing end of input.
		if (currentChar != 0x10000)
		{
			buffer[bufferLength++] = (char) currentChar;
			advance();
		}
	}

	/**
	 * Skips a comment up to the end of the line. Returns true if the line end was reached.
	 */
	private boolean skipComment()
	{
		// my counts the newlines still to pass; starting at 1, the comment ends at the first
		// newline.
		int my = 1;

		int start = lastChar;
		int startLine = line;
		int startColumn = column;
		int startOffset = offset;

		advance();
		while (true)
		{
			if (currentChar == '\n')
			{
				if (--my == 0)
				{
					// advance already raised line for this newline, so pendingNewlines is 1 and
					// the advance below consumes it, leaving a synthetic \n that nextToken skips
					// as blank space.
					pendingNewlines = line - startLine;
					advance();
					return true;
				}
				advance();
			}
			else if (currentChar == 0x10000)
			{
				// End of input inside a comment returns false; nextToken then goes on with
				// currentChar at the end-of-input value and returns EOF.
				return false;
			}
			else
			{
				advance();
			}
		}
	}

	private Token nextToken()
	{
		// skip white spaces
		while (currentChar == ' ' || currentChar >= '\t' && currentChar <= '\n' || currentChar == '\r')
		{
			advance();
		}

		// skip comments
		if (currentChar == ';')
		{
			if (skipComment())
			{
				// The recursion restarts blank and comment skipping, so a run of comment lines
				// costs one call per line.
				return nextToken();
			}
		}

		// Every scan chain starts with ERROR as its pending type, and a state that meets an
		// unexpected char hands that type to finishToken.
		int my = ERROR;
		int start2 = lastChar;
		currentToken = new Token();
		// Position, line, column and offset are recorded before the first char is appended, so
		// they point at the token's first char.
		currentToken.start = lastChar;
		currentToken.column = column;
		currentToken.line = line;
		currentToken.offset = offset;

		// find the scanner state for the first char, 0 if there is none
		int tokenKind = tokenKinds.containsKey((int) currentChar) ? tokenKinds.get_Item((int) currentChar).intValue()
				: 0;

		bufferLength = 0;
		// The first char is always consumed before the switch, so even an unknown char becomes a
		// one-char token, for example @ gives ERROR with text @, and scanning never stalls on it.
		appendChar();
		// The kind chooses the first scan state; the static block assigns kinds 2, 5, 7, 19, 28,
		// 29, 30, 31 and -1.
		switch (tokenKind)
		{
			case -1:
			{
				currentToken.type = EOF;
				break;
			}
			// Kind 0 covers every first char not in tokenKinds, including letters other than r, s
			// and t.
			case 0:
			{
				finishToken(my, start2, currentToken);
				break;
			}
			case 1:
			{
				scanIdentifier(my, start2, currentToken);
				break;
			}
			case 2:
			{
				scanSignedNumber(my, start2, currentToken);
				break;
			}
			case 3:
			{
				scanNumber(my, start2, currentToken);
				break;
			}
			case 4:
			{
				scanDecimalTail(my, start2, currentToken);
				break;
			}
			case 5:
			{
				scanNameTail(my, start2, currentToken);
				break;
			}
			case 6:
			{
				scanExponent(my, start2, currentToken);
				break;
			}
			case 7:
			{
				scanKeywordStep1(my, start2, currentToken);
				break;
			}
			case 8:
			{
				scanKeywordStep2(my, start2, currentToken);
				break;
			}
			case 9:
			{
				scanKeywordStep3(my, start2, currentToken);
				break;
			}
			case 10:
			{
				scanKeywordStep4(my, start2, currentToken);
				break;
			}
			case 11:
			{
				scanKeywordStep5(my, start2, currentToken);
				break;
			}
			case 12:
			{
				emitTypeTwo(my, start2, currentToken);
				break;
			}
			case 13:
			{
				scanKeywordStep6(my, start2, currentToken);
				break;
			}
			case 14:
			{
				scanKeywordStep7(my, start2, currentToken);
				break;
			}
			case 15:
			{
				scanKeywordStep8(my, start2, currentToken);
				break;
			}
			case 16:
			{
				emitTypeThree(my, start2, currentToken);
				break;
			}
			case 17:
			{
				emitTypeFour(my, start2, currentToken);
				break;
			}
			case 18:
			{
				emitTypeFive(my, start2, currentToken);
				break;
			}
			case 19:
			{
				scanKeywordStep9(my, start2, currentToken);
				break;
			}
			case 20:
			{
				scanKeywordStep10(my, start2, currentToken);
				break;
			}
			case 21:
			{
				scanKeywordStep11(my, start2, currentToken);
				break;
			}
			case 22:
			{
				scanKeywordStep12(my, start2, currentToken);
				break;
			}
			case 23:
			{
				scanKeywordStep13(my, start2, currentToken);
				break;
			}
			case 24:
			{
				scanKeywordStep14(my, start2, currentToken);
				break;
			}
			case 25:
			{
				scanKeywordStep15(my, start2, currentToken);
				break;
			}
			case 26:
			{
				scanKeywordStep16(my, start2, currentToken);
				break;
			}
			case 27:
			{
				emitTypeSix(my, start2, currentToken);
				break;
			}
			case 28:
			{
				emitTypeSeven(my, start2, currentToken);
				break;
			}
			case 29:
			{
				emitTypeEight(my, start2, currentToken);
				break;
			}
			case 30:
			{
				emitTypeNine(my, start2, currentToken);
				break;
			}
			case 31:
			{
				scanKeywordStep17(my, start2, currentToken);
				break;
			}
			case 32:
			{
				scanKeywordStep18(my, start2, currentToken);
				break;
			}
			case 33:
			{
				scanKeywordStep19(my, start2, currentToken);
				break;
			}
			case 34:
			{
				scanKeywordStep20(my, start2, currentToken);
				break;
			}
		}
		// The text is whatever appendChar stored; for an ERROR token this is the chars matched
		// before the mismatch, for example rot from rotx, after which x starts its own token.
		currentToken.text = StringHelper.newString(buffer, 0, bufferLength);
		return currentToken;
	}

	private void finishToken(int type, int start, Token token)
	{
		// Only a type other than ERROR trims the text back to start and rewinds the stream; an
		// ERROR token keeps every char read so far.
		if (type != ERROR)
		{
			bufferLength = start - token.start;
			rewind();
		}
		token.type = type;
	}

	/**
	 * Letters, digits and - are all accepted, so a WORD such as 12px-2 runs until the first other
	 * char, which is left as currentChar.
	 */
	private void scanIdentifier(int type, int start, Token token)
	{
		int currentFilePosition = lastChar;
		type = WORD;
		if (currentChar >= '0' && currentChar <= '9' || currentChar >= 'A' && currentChar <= 'Z'
				|| currentChar >= 'a' && currentChar <= 'z' || currentChar == '-')
		{
			appendChar();
			scanIdentifier(type, currentFilePosition, token);
		}
		else
		{
			token.type = WORD;
		}
	}

	/**
	 * A run of - signs must be followed by a digit: -3 and --3 go on to scanNumber, while a lone -
	 * ends as ERROR.
	 */
	private void scanSignedNumber(int type, int start, Token token)
	{
		if (currentChar >= '0' && currentChar <= '9')
		{
			appendChar();
			scanNumber(type, start, token);
		}
		else if (currentChar == '-')
		{
			appendChar();
			scanSignedNumber(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	/**
	 * Digits stay here, the first dot moves on to scanDecimalTail, and any other char ends a WORD.
	 */
	private void scanNumber(int type, int start, Token token)
	{
		if (currentChar >= '0' && currentChar <= '9')
		{
			appendChar();
			scanNumber(type, start, token);
		}
		else if (currentChar == '.')
		{
			appendChar();
			scanDecimalTail(type, start, token);
		}
		else
		{
			token.type = WORD;
		}
	}

	/**
	 * After the dot a letter turns the rest into an identifier and a digit continues in
	 * scanExponent, so 1.5 and 1.e both end as WORD, and so does a bare 1. with nothing after the
	 * dot.
	 */
	private void scanDecimalTail(int type, int start, Token token)
	{
		int currentFilePosition = lastChar;
		type = WORD;
		if (currentChar >= 'A' && currentChar <= 'Z' || currentChar >= 'a' && currentChar <= 'z')
		{
			appendChar();
			scanIdentifier(type, currentFilePosition, token);
		}
		else if (currentChar >= '0' && currentChar <= '9')
		{
			appendChar();
			scanExponent(type, currentFilePosition, token);
		}
		else
		{
			token.type = WORD;
		}
	}

	/**
	 * Entered after a leading digit: more digits stay here, a dot moves to the fraction and a
	 * letter to an identifier, so 12.5 passes 1, 2, the dot and 5 and ends as WORD 12.5.
	 */
	private void scanNameTail(int type, int start, Token token)
	{
		int currentFilePosition = lastChar;
		type = WORD;
		if (currentChar >= 'A' && currentChar <= 'Z' || currentChar >= 'a' && currentChar <= 'z')
		{
			appendChar();
			scanIdentifier(type, currentFilePosition, token);
		}
		else if (currentChar >= '0' && currentChar <= '9')
		{
			appendChar();
			scanNameTail(type, currentFilePosition, token);
		}
		else if (currentChar == '.')
		{
			appendChar();
			scanDecimalTail(type, currentFilePosition, token);
		}
		else
		{
			token.type = WORD;
		}
	}

	/**
	 * Only digits keep it in this state; a letter switches to scanIdentifier, so 1.5e3 and 1.5e-3
	 * become WORD through the identifier rules.
	 */
	private void scanExponent(int type, int start, Token token)
	{
		int currentFilePosition = lastChar;
		type = WORD;
		if (currentChar >= 'A' && currentChar <= 'Z' || currentChar >= 'a' && currentChar <= 'z')
		{
			appendChar();
			scanIdentifier(type, currentFilePosition, token);
		}
		else if (currentChar >= '0' && currentChar <= '9')
		{
			appendChar();
			scanExponent(type, currentFilePosition, token);
		}
		else
		{
			token.type = WORD;
		}
	}

	/**
	 * The chain from r matches o, t, a, t, e in turn, one method per char, and ends in TYPE_TWO
	 * for rotate; a mismatch at any step yields an ERROR token holding the chars read.
	 */
	private void scanKeywordStep1(int type, int start, Token token)
	{
		if (currentChar == 'o')
		{
			appendChar();
			scanKeywordStep2(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep2(int type, int start, Token token)
	{
		if (currentChar == 't')
		{
			appendChar();
			scanKeywordStep3(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep3(int type, int start, Token token)
	{
		if (currentChar == 'a')
		{
			appendChar();
			scanKeywordStep4(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep4(int type, int start, Token token)
	{
		if (currentChar == 't')
		{
			appendChar();
			scanKeywordStep5(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep5(int type, int start, Token token)
	{
		if (currentChar == 'e')
		{
			appendChar();
			// The char after the final e is not examined, so rotated yields TYPE_TWO rotate
			// followed by an ERROR token for d.
			emitTypeTwo(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void emitTypeTwo(int type, int start, Token token)
	{
		token.type = TYPE_TWO;
	}

	/**
	 * Reached from scanKeywordStep17 after s and c, this chain matches a, l, e and ends in
	 * TYPE_THREE for scale.
	 */
	private void scanKeywordStep6(int type, int start, Token token)
	{
		if (currentChar == 'a')
		{
			appendChar();
			scanKeywordStep7(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep7(int type, int start, Token token)
	{
		if (currentChar == 'l')
		{
			appendChar();
			scanKeywordStep8(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep8(int type, int start, Token token)
	{
		if (currentChar == 'e')
		{
			appendChar();
			emitTypeThree(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void emitTypeThree(int type, int start, Token token)
	{
		token.type = TYPE_THREE;
	}

	private void emitTypeFour(int type, int start, Token token)
	{
		token.type = TYPE_FOUR;
	}

	private void emitTypeFive(int type, int start, Token token)
	{
		token.type = TYPE_FIVE;
	}

	/**
	 * The chain from t matches r, a, n, s, l, a, t, e and ends in TYPE_SIX for translate.
	 */
	private void scanKeywordStep9(int type, int start, Token token)
	{
		if (currentChar == 'r')
		{
			appendChar();
			scanKeywordStep10(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep10(int type, int start, Token token)
	{
		if (currentChar == 'a')
		{
			appendChar();
			scanKeywordStep11(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep11(int type, int start, Token token)
	{
		if (currentChar == 'n')
		{
			appendChar();
			scanKeywordStep12(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep12(int type, int start, Token token)
	{
		if (currentChar == 's')
		{
			appendChar();
			scanKeywordStep13(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep13(int type, int start, Token token)
	{
		if (currentChar == 'l')
		{
			appendChar();
			scanKeywordStep14(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep14(int type, int start, Token token)
	{
		if (currentChar == 'a')
		{
			appendChar();
			scanKeywordStep15(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep15(int type, int start, Token token)
	{
		if (currentChar == 't')
		{
			appendChar();
			scanKeywordStep16(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep16(int type, int start, Token token)
	{
		if (currentChar == 'e')
		{
			appendChar();
			emitTypeSix(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void emitTypeSix(int type, int start, Token token)
	{
		token.type = TYPE_SIX;
	}

	/**
	 * The parenthesis and comma states set TYPE_SEVEN, TYPE_EIGHT and TYPE_NINE right after their
	 * single char.
	 */
	private void emitTypeSeven(int type, int start, Token token)
	{
		token.type = TYPE_SEVEN;
	}

	private void emitTypeEight(int type, int start, Token token)
	{
		token.type = TYPE_EIGHT;
	}

	private void emitTypeNine(int type, int start, Token token)
	{
		token.type = TYPE_NINE;
	}

	/**
	 * After s, c leads into the scale chain and k into the skew chain; any other char ends as
	 * ERROR.
	 */
	private void scanKeywordStep17(int type, int start, Token token)
	{
		if (currentChar == 'c')
		{
			appendChar();
			scanKeywordStep6(type, start, token);
		}
		else if (currentChar == 'k')
		{
			appendChar();
			scanKeywordStep18(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep18(int type, int start, Token token)
	{
		if (currentChar == 'e')
		{
			appendChar();
			scanKeywordStep19(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	private void scanKeywordStep19(int type, int start, Token token)
	{
		if (currentChar == 'w')
		{
			appendChar();
			scanKeywordStep20(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	/**
	 * The final char picks the type: skewX gives TYPE_FOUR and skewY gives TYPE_FIVE, while a
	 * lowercase x or y does not match.
	 */
	private void scanKeywordStep20(int type, int start, Token token)
	{
		if (currentChar == 'X')
		{
			appendChar();
			emitTypeFour(type, start, token);
		}
		else if (currentChar == 'Y')
		{
			appendChar();
			emitTypeFive(type, start, token);
		}
		else
		{
			finishToken(type, start, token);
		}
	}

	/**
	 * Repositions the stream at the token start, restores its line, column and offset, then
	 * advances once per kept char so currentChar sits just after the kept text.
	 */
	private void rewind()
	{
		reader.seek(currentToken.start);
		advance();
		line = currentToken.line;
		column = currentToken.column;
		offset = currentToken.offset;
		for (int i = 0, n = bufferLength; i < n; i++)
		{
			advance();
		}
	}

	/**
	 * Returns the token after head when one is linked, moving head and tail onto it; otherwise
	 * scans a fresh token from the stream.
	 */
	public final Token getNextToken()
	{
		if (head.next == null)
		{
			return nextToken();
		}
		head = head.next;
		tail = head;
		return head;
	}

	/**
	 * Token type codes: EOF 0, WORD 1, keyword and punctuation types 2 to 9, and ERROR 10.
	 */
	private static final int TYPE_TWO = 2;
	private static final int ERROR = 10;
	private static final int WORD = 1;
	private static final int EOF = 0;
	private static final int TYPE_THREE = 3;
	private static final int TYPE_FIVE = 5;
	private static final int TYPE_FOUR = 4;
	private static final int TYPE_SIX = 6;
	private static final int TYPE_SEVEN = 7;
	private static final int TYPE_EIGHT = 8;
	private static final int TYPE_NINE = 9;
	/**
	 * Digits start in scanNameTail with kind 5, the minus sign in scanSignedNumber with kind 2, r,
	 * s and t in their keyword chains, and the three punctuation chars in states that set their
	 * type at once.
	 */
	static
	{
		for (int i = '0'; i <= '9'; i++)
		{
			tokenKinds.set_Item(i, 5);
		}

		// The loop runs once, for the minus sign only.
		for (int i = '-'; i <= '-'; i++)
		{
			tokenKinds.set_Item(i, 2);
		}

		tokenKinds.set_Item((int) 'r', 7);
		tokenKinds.set_Item((int) 's', 31);
		tokenKinds.set_Item((int) 't', 19);

		tokenKinds.set_Item((int) '(', 28);
		tokenKinds.set_Item((int) ')', 29);
		tokenKinds.set_Item((int) ',', 30);

		// EOF definition
		tokenKinds.set_Item(0x10000, -1);
	}
}
