/*
 * Splits template source into tokens using a mode-driven state machine. nextToken dispatches on
 * the current mode to lexText, lexTag, lexExpression or lexString. Entering a construct pushes a
 * mode onto modeStack and its closing character pops back, so a string inside an expression inside
 * a tag returns to the right outer mode. Each lex method calls markTokenStart, consumes characters
 * through peekChar and advance, and builds a token from the text between tokenStart and position
 * via emitToken. getState and setState capture position, line, column, mode and stack depth, and
 * restore them so a caller can rewind.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.d.Stack2;
import com.belvovio.parser.internal.mapi.system.Enum;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

/** 
 Lexer for template text with tags and expressions.
 
*/
class TemplateLexer
{
	/**
	 * Maps identifier text to token types; lexIdentifier looks up its stripped value here, and a
	 * miss yields a token of type 2.
	 */
	static final Dictionary<String, Integer> keywordTypes = new Dictionary<String, Integer>();
	static
	{
		keywordTypes.set_Item("", 19);
		keywordTypes.set_Item(StringDecoder.decode(new byte[]{}), 20);
		keywordTypes.set_Item("", 21);
		keywordTypes.set_Item(StringDecoder.decode(new byte[]{}), 22);
		keywordTypes.set_Item("", 23);
		keywordTypes.set_Item("", 24);
		keywordTypes.set_Item(StringDecoder.decode(new byte[]{}), 25);
		keywordTypes.set_Item(StringDecoder.decode(new byte[]{}), 26);
	}

	public static final class LexMode extends Enum
	{
		public static final int Text = 0;
		public static final int Tag = 1;
		public static final int Expression = 2;
		public static final int String = 3;

		static
		{
			Enum.register(new Enum.SimpleEnum(LexMode.class, Integer.class)
			{
				{
					addConstant(StringDecoder.decode(new byte[]{}), 0L);
					addConstant(StringDecoder.decode(new byte[]{}), 1L);
					addConstant(StringDecoder.decode(new byte[]{}), 2L);
					addConstant(StringDecoder.decode(new byte[]{}), 3L);
				}
			});
		}

		private LexMode()
		{
		}
	}

	/**
	 * Never null, because the constructor rejects null before assigning it.
	 */
	private final String source;

	/**
	 * line and column are 1-based; advance moves column, and only newLine moves line.
	 */
	private int line;
	private int column;
	/**
	 * Zero-based index of the next unread character.
	 */
	private int position;

	private int mode;
	/**
	 * Holds the modes to return to; reset seeds it with Text beneath the current mode.
	 */
	private Stack2<Integer> modeStack;

	/**Create lexer with input text.
	 */
	public TemplateLexer(String data)
	{
		if (data == null)
			throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

		this.source = data;

		this.reset();
	}

	/**
	 * Saves the current mode so the matching popMode restores it.
	 */
	private void pushMode(int newMode)
	{
		this.modeStack.push(this.mode);
		this.mode = newMode;
	}

	private void popMode()
	{
		this.mode = this.modeStack.pop();
	}

	/** Reset lexer to initial state.
	 */
	private void reset()
	{
		this.modeStack = new Stack2<Integer>();

		this.mode = 0;
		this.modeStack.push(this.mode);

		this.line = 1;
		this.column = 1;
		this.position = 0;
	}

	/** Restores a previously captured lexer state.
	*/
	public final void setState(LexerState state)
	{
		// Only removes entries, so a stack already shallower than state.depth is left as it is.
		while (this.modeStack.size() > state.depth && this.modeStack.size() > 0)
			this.modeStack.pop();

		this.line = state.line;
		this.column = state.column;
		this.position = state.position;
		// The mode is taken from the captured value, not from the trimmed stack.
		this.mode = state.mode;
	}

	/** Captures the current lexer state.
	*/
	public final LexerState getState()
	{
		return new LexerState(this.line, this.column, this.position, this.modeStack.size(), this.mode);
	}

	protected final char peekChar(int offset)
	{
		// Past the end this returns char 0, which every lex method treats as end of input, so a
		// literal NUL in the source also ends lexing.
		if (this.position + offset >= this.source.length())
			return (char) 0;

		return this.source.charAt((int) (this.position + offset));
	}

	protected final char advance()
	{
		// No bounds check: callers advance only after peekChar has shown a real character. Line
		// breaks are not counted here; callers must call newLine, as skipWhitespace does.
		char ch = this.source.charAt((int) this.position);
		this.position++;
		this.column++;
		return ch;
	}

	protected final char advance(int count)
	{
		// Returns the last consumed character, so count must be at least 1.
		if (count <= 0)
			throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

		char result = ' ';

		while (count > 0)
		{
			result = this.advance();
			--count;
		}

		return result;
	}

	/** Do all operations to emit new line.
	 */
	private void newLine()
	{
		this.line++;
		this.column = 1;
	}

	protected final Token createToken(int type, String value)
	{
		// Uses the current line and column, which lie after the consumed text, unlike emitToken,
		// which uses the marked start.
		return new Token(type, value, this.line, this.column);
	}

	/**
	 Creates a token of the given type from the text read since the token start.
	 
	 @param type Type of the token.
	 
	 @return The created token.
	 */
	protected final Token emitToken(int type)
	{
		// Takes the characters from tokenStart up to position; for example, tokenStart 4 and
		// position 9 give 5 characters.
		String value = StringHelper.substring(this.source, this.tokenStart, this.position - this.tokenStart);
		if (type == 29)
		{
			value = StringHelper.replace(value, StringDecoder.decode(new byte[]{}), "\"");
		}

		if (type == 29 || type == 3)
		{
			// Collapses the "##" escape, which lexText and lexString skip over as two characters,
			// back to a single '#'.
			value = StringHelper.replace(value, "##", "#");
		}

		return new Token(type, value, this.tokenLine, this.tokenColumn);
	}

	/** Skip all whitespace characters.
	 */
	protected final void skipWhitespace()
	{
		while (true)
		{
			switch (this.peekChar(0))
			{
				case ' ':
				case '\t':
					this.advance();
					break;

				// A "\r\n" pair counts as one line break, as does a lone '\r'.
				case '\r':
					this.advance();

					if (this.peekChar(0) == '\n')
						this.advance();

					this.newLine();
					break;

				case '\n':
					this.advance();
					this.newLine();
					break;

				default:
					return;
			}
		}
	}

	private int tokenLine;
	private int tokenColumn;
	/**
	 * Set together by markTokenStart and read by emitToken, so each token reports where its text
	 * began.
	 */
	private int tokenStart;

	private void markTokenStart()
	{
		this.tokenLine = this.line;
		this.tokenColumn = this.column;
		this.tokenStart = this.position;
	}

	/** Emits next token from the source.
	 */
	public final Token nextToken()
	{
		switch (this.mode)
		{
			case LexMode.Text:
				return this.lexText();

			case LexMode.Tag:
				return this.lexTag();

			case LexMode.Expression:
				return this.lexExpression();

			case LexMode.String:
				return this.lexString();
		}

		// Reached only if mode holds a value outside the four LexMode constants.
		throw new LexerException(StringHelper.decode(new String[]{}), this.line, this.column, this.position);
	}

	private Token lexExpression()
	{
		this.markTokenStart();

		char ch = this.peekChar(0);
		switch (ch)
		{
			case '"':
				this.advance();
				this.pushMode(LexMode.String);
				return this.emitToken(27);

			case (char) 0:
				return this.emitToken(0);

			case '\r':
			case '\n':
				this.skipWhitespace();
				// Recursing re-marks the token start, so the skipped whitespace does not become
				// part of the next token.
				return this.lexExpression();

			case ' ':
			case '\t':
				this.skipWhitespace();
				return this.lexExpression();

			case '#':
				this.advance();
				// A '#' closes the expression and returns to the mode saved when the expression
				// was opened.
				this.popMode();
				return this.emitToken(10);

			case '(':
				this.advance();
				return this.emitToken(11);

			case ')':
				this.advance();
				return this.emitToken(12);

			case '.':
				this.advance();
				return this.emitToken(13);

			case ',':
				this.advance();
				return this.emitToken(14);

			case '[':
				this.advance();
				return this.emitToken(17);

			case ']':
				this.advance();
				return this.emitToken(18);

			case '-':
				// A '-' counts only when a digit follows; otherwise it fails the letter check
				// below and the method throws.
				if (AlphabetHelper.isDigit(this.peekChar(1)))
					return this.lexNumber();

				break;

			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				return this.lexNumber();
		}

		if (AlphabetHelper.isLetter(ch) || ch == '_')
			return this.lexIdentifier();

		throw new LexerException(StringHelper.decode(new Object[]{}), this.line, this.column, this.position);
	}

	private Token lexTag()
	{
		this.markTokenStart();

		while (true)
		{
			char ch = this.peekChar(0);
			switch (ch)
			{
				case '>':
					this.advance();
					this.popMode();
					// A '>' closes the tag and restores the mode that opened it; "/>" does the
					// same with type 6.
					return this.emitToken(5);

				case '/':
					if (this.peekChar(1) == '>')
					{
						this.advance(2);
						this.popMode();
						return this.emitToken(6);
					}

					break;

				case '"':
					this.advance();
					this.pushMode(LexMode.String);
					return this.emitToken(27);

				case (char) 0:
					// End of input inside a tag returns type 0 without popping the mode.
					return this.emitToken(0);

				case '=':
					this.advance();
					return this.emitToken(8);

				case '\r':
				case '\n':
				case ' ':
				case '\t':
					this.skipWhitespace();
					// Re-marks the start after whitespace, so the next token's text and position
					// begin at its first real character.
					this.markTokenStart();
					continue;

				default:
					// The identifier loop also absorbs a trailing '=', so type 8 appears only for
					// an '=' that does not directly follow an identifier.
					if (AlphabetHelper.isLetter(ch) || ch == '_')
						return this.lexIdentifier();

					break;
			}

			throw new LexerException(StringHelper.decode(new Object[]{}), this.line, this.column, this.position);
		}
	}

	private Token lexString()
	{
		// Accumulates string text until an unescaped quote or '#'. If text was already read, that
		// text is emitted as type 29 without consuming the delimiter; the next call then sees the
		// delimiter at tokenStart. For example, ab" gives "ab" as type 29, then the quote as type
		// 28 with String mode popped.
		this.markTokenStart();

		while (true)
		{
			switch (this.peekChar(0))
			{
				case (char) 0:
					return this.emitToken(0);

				case '\"':
					if (this.peekChar(1) == '\"')
					{
						// skip escaped quote:
						this.advance(2);
					}
					else if (this.position == this.tokenStart)
					{
						this.advance();
						this.popMode();
						return this.emitToken(28);
					}
					else
					{
						return this.emitToken(29);
					}

					break;

				case '#':
					if (this.peekChar(1) == '#')
					{
						// skip escaped tag:
						this.advance(2);
					}
					else if (this.tokenStart == this.position)
					{
						this.advance();
						this.pushMode(LexMode.Expression);
						// A '#' inside a string opens an expression; its closing '#' pops back to
						// String mode.
						return this.emitToken(9);
					}
					else
					{
						return this.emitToken(29);
					}

					break;

				case '\r':
				case '\n':
					// Line breaks go through skipWhitespace to keep the line count, and the
					// skipped characters stay in the token text because the start is not
					// re-marked.
					this.skipWhitespace();
					break;

				default:
					this.advance();
					break;
			}
		}
	}

	private Token lexText()
	{
		// Collects plain text up to end of input, an unescaped '#' or a "<tp:" or "</tp:" opener.
		// Pending text is emitted first as type 3, so at end of input one call returns the text
		// and the next returns type 0.
		this.markTokenStart();

		while (true)
		{
			switch (this.peekChar(0))
			{
				case (char) 0:
					if (this.tokenStart == this.position)
						return this.emitToken(0);
					else
						return this.emitToken(3);

				case '\r':
				case '\n':
					this.skipWhitespace();
					break;

				case '#':
					if (this.peekChar(1) == '#')
					{
						this.advance(2);
					}
					else if (this.tokenStart == this.position)
					{
						this.advance();
						this.pushMode(LexMode.Expression);
						return this.emitToken(9);
					}
					else
					{
						return this.emitToken(3);
					}

					break;

				case '<':
					// For example, "hi<tp:x" gives "hi" as type 3, then "<tp:" as type 4 with Tag
					// mode pushed.
					if (this.peekChar(1) == 't' && this.peekChar(2) == 'p' && this.peekChar(3) == ':')
					{
						if (this.tokenStart == this.position)
						{
							this.advance(4);
							this.pushMode(LexMode.Tag);
							return this.emitToken(4);
						}
						else
						{
							return this.emitToken(3);
						}
					}

					if (this.peekChar(1) == '/' && this.peekChar(2) == 't' && this.peekChar(3) == 'p' && this.peekChar(4) == ':')
					{
						if (this.tokenStart == this.position)
						{
							this.advance(5);
							this.pushMode(LexMode.Tag);
							return this.emitToken(7);
						}
						else
						{
							return this.emitToken(3);
						}
					}

					// Any other '<' is ordinary text.
					this.advance();
					break;

				default:
					this.advance();
					break;
			}
		}
	}

	protected final Token lexIdentifier()
	{
		// The caller has already checked that the first character is a letter or '_', so it is
		// consumed without testing.
		this.markTokenStart();

		this.advance();

		while (true)
		{
			char ch = this.peekChar(0);
			if (!AlphabetHelper.isLetterOrDigit(ch) && ch != '_' && ch != '=' && ch != '\r' && ch != '\n')
				break;

			this.advance();
		}

		String value = StringHelper.substring(this.source, this.tokenStart, this.position - this.tokenStart);
		// '=' and line breaks were accepted by the loop but are removed for the lookup; for
		// example, "name=" becomes "name".
		value = StringHelper.replace(value, "=", StringHelper.EMPTY);
		value = StringHelper.replace(value, "\r", StringHelper.EMPTY);
		value = StringHelper.replace(value, "\n", StringHelper.EMPTY);
		if (TemplateLexer.keywordTypes.containsKey(value))
		{
			// A keyword hit uses emitToken, whose value is the raw text including any '='. A miss
			// uses createToken with the stripped value.
			return this.emitToken(TemplateLexer.keywordTypes.get_Item(value));
		}
		else
		{
			return this.createToken(2, value);
		}
	}

	protected final Token lexNumber()
	{
		this.markTokenStart();

		// Consumes the first character, which is either a digit or a '-' already checked to be
		// followed by a digit.
		this.advance();

		Boolean dot = false;
		while (true)
		{
			char ch = this.peekChar(0);
			if (AlphabetHelper.isDecimalDigit(ch))
			{
				this.advance();
			}
			else if (ch == '.' && dot == false && AlphabetHelper.isDecimalDigit(this.peekChar(1)))
			{
				this.advance();
				dot = true;
			}
			else
			{
				break;
			}
		}

		return this.emitToken(dot ? 16 : 15);
	}
}
