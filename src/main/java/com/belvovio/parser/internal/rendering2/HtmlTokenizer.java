/*
 * Splits an HTML string into tokens: text, tags with attributes, comments, DOCTYPE and end of
 * input. It uses a hand-written state machine whose states are plain integers. nextToken drives
 * runStateMachine, which steps a CharReader one character at a time and hands off to helper
 * readers for raw text, script data, CDATA, comments and DOCTYPE. Text collects in a shared buffer
 * while the pending non-text token waits in a field, so pending text is always returned before the
 * token that ended it. The caller switches the content model through the enter methods after
 * receiving a start tag, and conditional comments are evaluated against the handler given at
 * construction.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class HtmlTokenizer
{
	/**
	 * Current top-level state code, named on each case of runStateMachine; it goes back to 12
	 * (data) after every token and every helper section.
	 */
	private int state;
	private CharReader reader;
	/**
	 * Used only by parseConditionalKind, to evaluate conditional comment conditions.
	 */
	private FileFormatReaderFactory handler;

	/**
	 * Character data collected across calls; nextToken drains it into a TextToken before handing
	 * out any pending token.
	 */
	private StringBuilder text = new StringBuilder();
	/**
	 * Pending non-text token; null means one still has to be read.
	 */
	private Token token;

	/**
	 * Tag under construction; beginTag resets it, and emitTag turns these buffers into a TagToken.
	 */
	private StringBuilder tagName = new StringBuilder();
	/**
	 * true for a start tag, false for an end tag.
	 */
	private boolean startTag;
	/**
	 * Set only in state 22, when '/' is followed directly by '>'.
	 */
	private boolean selfClosing;
	/**
	 * Attribute name and value are held here until finishAttribute or emitTag stores them.
	 */
	private StringBuilder attributeName = new StringBuilder();
	private StringBuilder attributeValue = new StringBuilder();
	/**
	 * A fresh set per tag from beginTag, because the previous set was handed to the emitted
	 * TagToken.
	 */
	private AttributeSet2 attributes;
	/**
	 * Name of the start tag most recently returned by nextToken, or empty after any other non-text
	 * token; raw text, RCDATA and script sections end only at an end tag with this name.
	 */
	private String lastStartTagName = "";

	HtmlTokenizer(String content, FileFormatReaderFactory handler)
	{
		reader = new CharReader(content);
		// Input starts in the data state.
		state = 12; // data
		this.handler = handler;
	}

	/// <summary>
	/// Reads next token.
	/// </summary>
	/// <param name="htmlDocument">When <c>true</c>, CDATA is treated as comment.</param>
	final Token nextToken(boolean htmlDocument) throws Exception
	{
		text.length();

		// if token is null, then run read until next token found
		if (token == null)
		{
			// Runs only when nothing is pending, so a token held back behind text is not
			// overwritten.
			runStateMachine(htmlDocument);
		}

		// if text is longer than 0 char, then return it and set it to empty string
		if (text.length() > 0)
		{
			// Text wins, and the token stays stored for the next call: "ab<p>" gives TextToken
			// "ab" first, then the p tag on the following call.
			String value = text.toString();
			text.setLength(0);
			return new TextToken(value);
		}
		else
		{
			// Update last start tag
			TagToken tt = NodeUtils.tryCast(token, TagToken.class);
			// Recording the name as the token leaves lets the caller call an enter method for that
			// element and have its section end at the matching end tag.
			lastStartTagName = tt != null && tt.isStartTag() ? tt.getName() : "";
			Token RV = token;
			// the end of file token is kept and returned again
			if (token.getType() != 4)
			{
				token = null;
			}
			return RV;
		}
	}

	/**
	 * Switches the next read to RCDATA. readRawText decodes character references there and stops
	 * only at the end tag matching lastStartTagName, after which the state is data again. Call it
	 * after nextToken has returned the start tag.
	 */
	final void enterRcdata()
	{
		setState(18);
	}

	/**
	 * Plain text has no way out: everything up to end of input becomes text, followed by the end
	 * token.
	 */
	final void enterPlaintext()
	{
		setState(20);
	}

	/**
	 * Raw text ends the same way as RCDATA, but '&' is kept literally.
	 */
	final void enterRawtext()
	{
		setState(19);
	}

	/**
	 * Script data is read by readScriptData, which also follows the escaped and double-escaped
	 * forms.
	 */
	final void enterScriptData()
	{
		setState(21);
	}

	private void setState(int value)
	{
		lastStartTagName.length();
		state = value;
	}

	/**
	 * Each pass advances one character and then acts on it, so a state that calls reader.back()
	 * makes the same character be read again under its new state. The method returns as soon as a
	 * token is stored; text alone does not stop it, so text keeps growing until a tag, comment,
	 * DOCTYPE or end of input ends it.
	 */
	private void runStateMachine(boolean htmlDocument) throws Exception
	{
		for (; ; )
		{
			// Helpers finish with the reader on their last consumed character or stepped back by
			// one, and this advance moves on from there.
			reader.next();
			switch (state)
			{
				case 12: // data
				{
					switch (reader.current())
					{
						case '&':
						{
							// In text the reference is read without the attribute rule;
							// readCharacterReference returns "&" when nothing matches, so the
							// ampersand is kept.
							String value = readCharacterReference(false);
							NodeUtils.append(text, value);
							break;
						}
						case '<': state = 17; break;
						case '\uffff':
						{
							emitEof();
							return;
						}
						default: text.append(reader.current()); break;
					}
					break;
				}
				case 20: // plain text
				{
					while (reader.current() != '\uffff')
					{
						text.append(replaceNull(reader.current()));
						reader.next();
					}
					emitEof();
					return;
				}
				case 18: // RCDATA
				{
					readRawText(true);
					state = 12;
					break;
				}
				case 19: // raw text
				{
					readRawText(false);
					state = 12;
					break;
				}
				case 21: // script data
				{
					readScriptData();
					state = 12;
					break;
				}
				case 17: // tag open
				{
					// alphabetic character
					if (StringHelper.isAsciiLetter(reader.current()))
					{
						// A letter after '<' starts a start tag; tag names are lower-cased as
						// read, so "<DIV>" gives "div".
						beginTag(true);
						tagName.append(StringHelper.toLower(reader.current()));
						state = 16;
						break;
					}

					switch (reader.current())
					{
						case '/': state = 14; break;
						case '!': state = 15; break;
						// '?' starts a bogus comment, and back() makes the '?' part of its data:
						// "<?x?>" gives the comment "?x?".
						case '?': state = 9; reader.back(); break;
						// Not markup: '<' becomes text and the character is read again in data, so
						// "a<1" gives the text "a<1".
						default: state = 12; text.append('<'); reader.back(); break;
					}
					break;
				}
				case 15: // markup declaration
				{
					// Steps back onto '!' so that consume and parseConditionalKind match the
					// characters that follow it.
					reader.back();
					if (consume("--"))
					{
						// A "<!--[if ...]>" header whose condition evaluates true (kind 3) is
						// dropped and what follows is parsed as markup; otherwise
						// parseConditionalKind restores the reader and a normal comment is read.
						state = parseConditionalKind() == 3 ? 12 : 8;
					}
					else if (consumeIgnoreCase("DOCTYPE"))
					{
						state = 13;
					}
					else if (htmlDocument || !consume("[CDATA["))
					{
						switch (parseConditionalKind())
						{
							case 0: state = 9; break;
							case 1:
							case 2: state = 10; break;
							case 3: state = 12; break;
							default: throw new IllegalStateException();
						}
					}
					else
					{
						// Reached only when htmlDocument is false; readCdata adds the section's
						// content to the shared text.
						state = 11;
					}

					break;
				}
				case 14: // end tag open
				{
					// alphabetic character
					if (StringHelper.isAsciiLetter(reader.current()))
					{
						beginTag(false);
						tagName.append(StringHelper.toLower(reader.current()));
						state = 16;
						break;
					}

					switch (reader.current())
					{
						// "</>" produces nothing at all.
						case '>': state = 12; break;
						case '\uffff':
						{
							state = 12;
							// "</" at end of input is kept as text, and back() lets the data state
							// see the end and emit the end token.
							NodeUtils.append(text, "</");
							reader.back();
							break;
						}
						// Anything else, such as "</1>", becomes a bogus comment that starts with
						// that character.
						default: state = 9; reader.back(); break;
					}
					break;
				}
				case 16: // tag name
				{
					char ch = StringHelper.toLower(reader.current());
					switch (ch)
					{
						case '\t':
						case '\n':
						case '\f':
						case ' ': state = 6; break;
						case '/': state = 22; break;
						case '>':
						{
							state = 12;
							emitTag();
							return;
						}
						case '\uffff':
						{
							// A tag cut off by end of input is dropped: back() lets the next pass
							// read the end marker in data and emit the end token instead.
							state = 12;
							reader.back();
							break;
						}
						default:
						{
							tagName.append(replaceNull(ch));
							break;
						}
					}
					break;
				}
				case 6: // before attribute name
				{
					char ch = StringHelper.toLower(reader.current());
					switch (ch)
					{
						case '\t':
						case '\n':
						case '\f':
						case ' ': break;
						case '/':
						{
							state = 22;
							break;
						}
						case '>':
						{
							state = 12;
							emitTag();
							return;
						}
						case '\uffff':
						{
							state = 12;
							reader.back();
							break;
						}
						default:
						{
							// A new name begins, so the previous attribute still held in the
							// buffers (for example a bare "disabled") is stored first.
							state = 2;
							finishAttribute();

							attributeName.append(replaceNull(ch));
							break;
						}
					}
					break;
				}
				case 2: // attribute name
				{
					char ch = StringHelper.toLower(reader.current());
					switch (ch)
					{
						case '\t':
						case '\n':
						case '\f':
						case ' ':
						{
							// Whitespace after a name may still be followed by '=', which state 1
							// checks for.
							state = 1;
							break;
						}
						case '/':
						{
							state = 22;
							break;
						}
						case '=':
						{
							state = 7;
							break;
						}
						case '>':
						{
							state = 12;
							emitTag();
							return;
						}
						case '\uffff':
						{
							state = 12;
							reader.back();
							break;
						}
						default:
						{
							attributeName.append(replaceNull(ch));
							break;
						}
					}
					break;
				}
				case 1: // after attribute name
				{
					char ch = StringHelper.toLower(reader.current());
					switch (ch)
					{
						case '\t':
						case '\n':
						case '\f':
						case ' ': break;
						case '/':
						{
							state = 22;
							break;
						}
						case '=':
						{
							state = 7;
							break;
						}
						case '>':
						{
							state = 12;
							emitTag();
							return;
						}
						case '\uffff':
						{
							state = 12;
							reader.back();
							break;
						}
						default:
						{
							// A second name after "a b" stores "a" with an empty value before "b"
							// is collected.
							state = 2;
							finishAttribute();
							attributeName.append(replaceNull(ch));
							break;
						}
					}
					break;
				}
				case 7: // before attribute value
				{
					switch (reader.current())
					{
						case '\t':
						case '\n':
						case '\f':
						case ' ': break;
						case '"':
						{
							state = 3;
							break;
						}
						case '&':
						{
							// back() lets the unquoted-value state treat this '&' as a reference.
							state = 4;
							reader.back();
							break;
						}
						case '\'':
						{
							state = 5;
							break;
						}
						case '>':
						{
							// "<a href=>" stores "href" with an empty value when emitTag flushes
							// it.
							state = 12;
							emitTag();
							return;
						}
						case '\uffff':
						{
							state = 12;
							reader.back();
							break;
						}
						default:
						{
							attributeValue.append(replaceNull(reader.current()));
							state = 4;
							break;
						}
					}
					break;
				}
				case 3: // attribute value (double-quoted)
				{
					switch (reader.current())
					{
						case '"':
						{
							// State 0 expects whitespace, '/' or '>'; anything else is read again
							// as a new attribute, so a="1"b gives both a and b.
							state = 0;
							break;
						}
						case '&':
						{
							// Attribute rules apply: a reference without ';' that is followed by a
							// letter, digit or '=' stays literal.
							String value = readCharacterReference(true);
							NodeUtils.append(attributeValue, value);
							break;
						}
						case '\uffff':
						{
							// A value left open at end of input drops the whole tag.
							state = 12;
							reader.back();
							break;
						}
						default:
						{
							attributeValue.append(replaceNull(reader.current()));
							break;
						}
					}
					break;
				}
				case 5: // attribute value (single-quoted)
				{
					switch (reader.current())
					{
						case '&':
						{
							String value = readCharacterReference(true);
							NodeUtils.append(attributeValue, value);
							break;
						}
						case '\'':
						{
							state = 0;
							break;
						}
						case '\uffff':
						{
							state = 12;
							reader.back();
							break;
						}
						default:
						{
							attributeValue.append(replaceNull(reader.current()));
							break;
						}
					}
					break;
				}
				case 4: // attribute value (unquoted)
				{
					switch (reader.current())
					{
						case '\t':
						case '\n':
						case '\f':
						case ' ':
						{
							state = 6;
							break;
						}
						case '&':
						{
							String value = readCharacterReference(true);
							NodeUtils.append(attributeValue, value);
							break;
						}
						case '>':
						{
							state = 12;
							emitTag();
							return;
						}
						case '\uffff':
						{
							state = 12;
							reader.back();
							break;
						}
						default:
						{
							char ch = replaceNull(reader.current());
							attributeValue.append(ch);
							break;
						}
					}
					break;
				}
				case 22: // self-closing start tag
				{
					switch (reader.current())
					{
						case '>':
						{
							state = 12;
							selfClosing = true;
							emitTag();
							return;
						}
						case '\uffff':
						{
							state = 12;
							reader.back();
							break;
						}
						default:
						{
							// A '/' not followed by '>' is ignored and the character is read again
							// as an attribute start, so "<a/b>" gives attribute b.
							state = 6;
							reader.back();
							break;
						}
					}
					break;
				}
				case 0: // after attribute value (quoted)
				{
					switch (reader.current())
					{
						case '\t':
						case '\n':
						case '\f':
						case ' ':
						{
							state = 6;
							break;
						}
						case '/':
						{
							state = 22;
							break;
						}
						case '>':
						{
							state = 12;
							emitTag();
							return;
						}
						case '\uffff':
						{
							state = 12;
							reader.back();
							break;
						}
						default:
						{
							state = 6;
							reader.back();
							break;
						}
					}
					break;
				}
				case 9: // bogus comment
				{
					// Comment and DOCTYPE readers leave the reader on the closing '>', so the next
					// pass's advance moves past it.
					CommentToken comment = readBogusComment();
					token = comment;
					state = 12;
					return;
				}
				case 8: // comment start
				{
					CommentToken comment = readComment();
					token = comment;
					state = 12;
					return;
				}
				case 10: // conditional comment
				{
					CommentToken comment = readConditionalComment();
					token = comment;
					state = 12;
					return;
				}
				case 13: // DOCTYPE
				{
					DoctypeToken dt = readDoctype();
					token = dt;
					state = 12;
					return;
				}
				case 11: // CDATA section
				{
					// CDATA content joins the shared text rather than becoming its own token.
					readCdata();
					state = 12;
					break;
				}
			}

			// Stops the loop when a state leaves the reader on the end marker without returning.
			if (reader.current() == '\uffff')
			{
				break;
			}
		}
	}

	/**
	 * Reads from just after "DOCTYPE" up to '>' or end of input. The name is lower-cased, and the
	 * PUBLIC and SYSTEM keywords are matched without regard to case before their quoted
	 * identifiers. States 5 and 7 have no case, so their characters are skipped up to '>'. Quirks
	 * are forced unless the loop stopped in state 1, 2, 3 or 5: "<!DOCTYPE>" stops in 0 and forces
	 * them, while "<!DOCTYPE html>" stops in 1 and does not.
	 */
	private DoctypeToken readDoctype()
	{
		StringBuilder name = new StringBuilder();
		String publicId = null;
		String systemId = null;
		int state = 0; // 0 - before name; 1 - name; 2 - after name; 3 - system id after public id; 4 - public id; 5 - after system id; 6 - system id token; 7 - bogus DOCTYPE.
		while (true)
		{
			char ch = reader.current();
			if (ch == '\uffff' || ch == '>')
			{
				break;
			}

			switch (state)
			{
				case 0:
				{
					if (!isWhitespace(ch))
					{
						name.append(replaceNull(StringHelper.toLower(ch)));
						state = 1;
					}
					break;
				}
				case 1:
				{
					// Whitespace
					if (isWhitespace(ch))
					{
						state = 2;
					}
					else
					{
						name.append(replaceNull(StringHelper.toLower(ch)));
					}
					break;
				}
				case 2:
				{

					if (!isWhitespace(ch))
					{
						// Steps back one so the keyword match starts at this character; after a
						// match the advance at the bottom lands just past the keyword.
						reader.back();
						if (consumeIgnoreCase("PUBLIC"))
						{
							state = 4;
						}
						else if (consumeIgnoreCase("SYSTEM"))
						{
							state = 6;
						}
						else
						{
							state = 7;
						}
					}
					break;
				}
				case 3:
				{
					QuotedValue qv = readQuotedValue();
					systemId = qv.getValue();
					// After a public id, a second quoted value is the system id; readQuotedValue
					// returns at its closing quote, so `PUBLIC "x">` reaches '>' in state 3 and
					// keeps quirks off.
					state = qv.isComplete() ? 5 : 7;
					break;
				}
				case 4:
				{
					QuotedValue qv = readQuotedValue();
					publicId = qv.getValue();
					state = qv.getValue() != null && qv.isComplete() ? 3 : 7;
					break;
				}
				case 6:
				{
					QuotedValue qv = readQuotedValue();
					systemId = qv.getValue();
					state = qv.getValue() != null && qv.isComplete() ? 5 : 7;
					break;
				}
			}

			reader.next();
		}

		if (reader.current() == '\uffff')
		{
			// End of input always forces quirks; back() lets the data state see the end and emit
			// the end token.
			reader.back();
			String value = name.toString();
			return new DoctypeToken(value, publicId, systemId, true);
		}
		else
		{
			boolean forceQuirks = !(state == 1 || state == 2 || state == 3 || state == 5);
			String value = name.toString();
			return new DoctypeToken(value, publicId, systemId, forceQuirks);
		}
	}

	/**
	 * Skips whitespace, then reads one single- or double-quoted string and returns with the reader
	 * on its closing quote. If the first non-space character is not a quote, it returns a null
	 * value and steps back so the caller's own advance revisits that character.
	 */
	private QuotedValue readQuotedValue()
	{
		StringBuilder value = null;
		int qState = 0; // 0 - no open quote; 1 - double quote; 2 - single quote
		for (; ; )
		{
			char ch = reader.current();
			if (ch == '\uffff' || ch == '>')
			{
				break;
			}

			switch (qState)
			{
				case 0:
				{
					if (!isWhitespace(ch))
					{
						switch (ch)
						{
							case '"':
							{
								value = new StringBuilder();
								qState = 1;
								break;
							}
							case '\'':
							{
								value = new StringBuilder();
								qState = 2;
								break;
							}
							default:
							{
								reader.back();
								return new QuotedValue(null, false);
							}
						}
					}
					break;
				}
				case 2:
				{
					if (ch == '\'')
					{
						return new QuotedValue(value.toString(), true);
					}
					else
					{
						value.append(replaceNull(ch));
					}
					break;
				}
				default:
				{
					if (ch == '"')
					{
						return new QuotedValue(value.toString(), true);
					}
					else
					{
						value.append(replaceNull(ch));
					}
					break;
				}
			}

			reader.next();
		}

		// Steps back so the caller's loop sees the '>' or end marker again and stops too.
		reader.back();
		String val = value != null ? value.toString() : null;
		boolean closed = qState == 0;
		return new QuotedValue(val, closed);
	}

	/**
	 * Copies script content into text until an end tag matching lastStartTagName, then rewinds to
	 * just before its '<' so the data state reads the end tag as a tag. After "<!--" it is in the
	 * escaped states, where "<script" followed by whitespace, '/' or '>' enters double escape.
	 * There "</script" does not end the section but only returns to escaped, where a matching end
	 * tag ends it again.
	 */
	private void readScriptData()
	{
		// 0 - script data; 17 - less-than sign; 8 - end tag open; 7 - end tag name;
		// 15, 16 - escape start; 9..12 - escaped; 13 - escaped end tag open; 14 - escaped end tag name;
		// 6 - double escape start; 1..4 - double escaped; 5 - double escape end.
		int state = 0;
		StringBuilder name = new StringBuilder();
		StringBuilder rawName = new StringBuilder();
		ReaderMark escapeTagMark = null;

		// Keeps going past end of input while a partial construct is pending, so a trailing "<" or
		// "</ab" is flushed into text before the loop ends.
		while (reader.current() != '\uffff' || state != 0)
		{
			if (reader.current() == '<')
			{
				// Marks the position just before every '<', so a matched end tag can rewind there;
				// the next advance in runStateMachine then reads that '<' in the data state.
				reader.back();
				escapeTagMark = reader.mark();
				reader.next();
			}

			char ch = reader.current();
			switch (state)
			{
				case 0:
				{
					if (reader.current() == '<')
					{
						state = 17;
					}
					else
					{
						text.append(replaceNull(ch));
					}
					break;
				}
				case 17:
				{
					switch (ch)
					{
						case '!':
						{
							state = 15;
							NodeUtils.append(text, "<!");
							break;
						}
						case '/':
						{
							state = 8;
							rawName.setLength(0);
							break;
						}
						default:
						{
							state = 0;
							text.append('<');
							reader.back();
							break;
						}
					}
					break;
				}
				case 15:
				{
					if (ch == '-')
					{
						state = 16;
						text.append('-');
					}
					else
					{
						state = 0;
						reader.back();
					}
					break;
				}
				case 16:
				{
					if (ch == '-')
					{
						// "<!--" has been seen and copied to text; state 11 is the "after dashes"
						// state of the escaped section.
						state = 11;
						text.append('-');
					}
					else
					{
						reader.back();
						state = 0;
					}
					break;
				}
				case 8:
				{
					if (StringHelper.isAsciiLetter(reader.current()))
					{
						name.setLength(0);
						name.append(StringHelper.toLower(ch));
						rawName.setLength(0);
						rawName.append(ch);
						state = 7;
						break;
					}
					else
					{
						state = 0;
						NodeUtils.append(text, "</");
						reader.back();
						break;
					}
				}
				case 7:
				{
					if (StringHelper.isAsciiLetter(reader.current()))
					{
						name.append(StringHelper.toLower(ch));
						rawName.append(ch);
					}
					else if (isSpaceOrTagEnd(reader.current()) && isAppropriateEndTag(name.toString()))
					{
						reader.reset(escapeTagMark);
						return;
					}
					else
					{
						// A non-matching end tag is written back as text in its original case,
						// such as "</Div", and the stopping character is read again.
						NodeUtils.append(NodeUtils.append(text, "</"), rawName.toString());
						rawName.setLength(0);
						name.setLength(0);
						reader.back();
						state = 0;
					}
					break;
				}
				case 9:
				{
					switch (ch)
					{
						case '-':
						{
							state = 10;
							text.append('-');
							break;
						}
						case '<':
						{
							state = 12;
							break;
						}
						case '\uffff':
						{
							reader.back();
							state = 0;
							break;
						}
						default:
						{
							text.append(replaceNull(ch));
							break;
						}
					}
					break;
				}
				case 10:
				{
					switch (ch)
					{
						case '-':
						{
							text.append('-');
							state = 11;
							break;
						}
						case '<':
						{
							state = 12;
							break;
						}
						case '\uffff':
						{
							reader.back();
							state = 0;
							break;
						}
						default:
						{
							state = 9;
							text.append(replaceNull(ch));
							break;
						}
					}
					break;
				}
				case 11:
				{
					switch (ch)
					{
						case '-':
						{
							text.append('-');
							break;
						}
						case '>':
						{
							// "-->" closes the escape and returns to plain script data.
							state = 0;
							text.append('>');
							break;
						}
						case '<':
						{
							state = 12;
							break;
						}
						case '\uffff':
						{
							reader.back();
							state = 0;
							break;
						}
						default:
						{
							state = 9;
							text.append(replaceNull(ch));
							break;
						}
					}
					break;
				}
				case 12:
				{
					if (StringHelper.isAsciiLetter(reader.current()))
					{
						// A possible "<script" inside the escape: the letters go to text
						// unchanged, while their lower-cased form builds the name tested in state
						// 6.
						state = 6;
						text.append('<').append(ch);
						rawName.setLength(0);
						rawName.append(StringHelper.toLower(ch));
						break;
					}
					else if (reader.current() == '/')
					{
						state = 13;
						rawName.setLength(0);
						break;
					}
					else
					{
						state = 9;
						text.append('<');
						reader.back();
						break;
					}
				}
				case 13:
				{
					if (StringHelper.isAsciiLetter(reader.current()))
					{
						beginTag(false);
						name.append(StringHelper.toLower(ch));
						rawName.append(ch);
						state = 14;
					}
					else
					{
						NodeUtils.append(text, "</");
						reader.back();
						state = 9;
					}
					break;
				}
				case 14:
				{
					if (StringHelper.isAsciiLetter(reader.current()))
					{
						name.append(StringHelper.toLower(ch));
						rawName.append(ch);
					}
					else if (isSpaceOrTagEnd(reader.current()) && isAppropriateEndTag(name.toString()))
					{
						reader.reset(escapeTagMark);
						return;
					}
					else
					{
						NodeUtils.append(NodeUtils.append(text, "</"), rawName.toString());
						rawName.setLength(0);
						name.setLength(0);
						reader.back();
						state = 9;
					}
					break;
				}
				case 6:
				{
					if (StringHelper.isAsciiLetter(reader.current()))
					{
						state = 6;
						text.append(ch);
						rawName.append(StringHelper.toLower(ch));
					}
					else if (isSpaceOrTagEnd(reader.current()))
					{
						text.append(ch);
						// Only the exact name "script" enters double escape; any other name stays
						// escaped.
						if ("script".equals(rawName.toString()))
						{
							state = 1;
						}
						else
						{
							state = 9;
						}
					}
					else
					{
						state = 9;
						reader.back();
					}
					break;
				}
				case 1:
				{
					switch (reader.current())
					{
						case '-':
						{
							state = 2;
							text.append('-');
							break;
						}
						case '<':
						{
							state = 4;
							text.append('<');
							break;
						}
						case '\uffff':
						{
							state = 0;
							reader.back();
							break;
						}
						default:
						{
							text.append(replaceNull(reader.current()));
							break;
						}
					}
					break;
				}
				case 2:
				{
					switch (reader.current())
					{
						case '-':
						{
							state = 3;
							text.append('-');
							break;
						}
						case '<':
						{
							state = 4;
							text.append('<');
							break;
						}
						case '\uffff':
						{
							state = 0;
							reader.back();
							break;
						}
						default:
						{
							state = 1;
							text.append(replaceNull(reader.current()));
							break;
						}
					}
					break;
				}
				case 3:
				{
					switch (reader.current())
					{
						case '-':
						{
							text.append('-');
							break;
						}
						case '<':
						{
							state = 4;
							text.append('<');
							break;
						}
						case '>':
						{
							state = 0;
							text.append('>');
							break;
						}
						case '\uffff':
						{
							state = 0;
							reader.back();
							break;
						}
						default:
						{
							state = 1;
							text.append(replaceNull(reader.current()));
							break;
						}
					}
					break;
				}
				case 4:
				{
					if (reader.current() == '/')
					{
						rawName.setLength(0);
						state = 5;
						text.append('/');
					}
					else
					{
						state = 1;
						reader.back();
					}
					break;
				}
				case 5:
				{
					if (StringHelper.isAsciiLetter(reader.current()))
					{
						rawName.append(StringHelper.toLower(ch));
						text.append(ch);
					}
					else if (isSpaceOrTagEnd(reader.current()))
					{
						text.append(ch);

						// "</script" followed by whitespace, '/' or '>' leaves double escape, and
						// the text keeps it verbatim.
						if ("script".equals(rawName.toString()))
						{
							state = 9;
						}
						else
						{
							state = 1;
						}
					}
					else
					{
						state = 1;
						reader.back();
					}
					break;
				}
			}

			reader.next();
		}

		// Steps back after the end so runStateMachine's advance lands on the end marker and data
		// emits the end token.
		reader.back();
	}

	/**
	 * Reads RCDATA or raw text into the shared text up to the end tag matching lastStartTagName,
	 * rewinding to just before its '<' the same way readScriptData does. There are no escape
	 * states here, and only RCDATA decodes references.
	 */
	private void readRawText(boolean allowCharRefs)
	{
		int state = 0; // 0 - text; 1 - less-than sign; 2 - end tag open; 3 - end tag name
		StringBuilder name = new StringBuilder();
		StringBuilder rawName = new StringBuilder();
		ReaderMark escapeTagMark = null;

		while (reader.current() != '\uffff' || state != 0)
		{
			if (reader.current() == '<')
			{
				reader.back();
				escapeTagMark = reader.mark();
				reader.next();
			}

			char ch = reader.current();
			switch (state)
			{
				case 0:
				{
					switch (ch)
					{
						case '&':
						{
							if (allowCharRefs)
							{
								String value = readCharacterReference(false);
								NodeUtils.append(text, value);
							}
							else
							{
								text.append('&');
							}
							break;
						}
						case '<':
						{
							state = 1;
							break;
						}
						default:
						{
							text.append(replaceNull(ch));
							break;
						}
					}
					break;
				}
				case 1:
				{
					if (ch == '/')
					{
						state = 2;
						rawName.setLength(0);
					}
					else
					{
						// A '<' not followed by '/' is literal, and the character is read again as
						// text.
						state = 0;
						text.append('<');
						reader.back();
					}
					break;
				}
				case 2:
				{
					if (StringHelper.isAsciiLetter(reader.current()))
					{
						state = 3;
						name.setLength(0);
						name.append(StringHelper.toLower(ch));
						rawName.append(ch);
						break;
					}
					else
					{
						state = 0;
						NodeUtils.append(text, "</");
						reader.back();
						break;
					}
				}
				case 3:
				{
					if (StringHelper.isAsciiLetter(reader.current()))
					{
						name.append(StringHelper.toLower(ch));
						rawName.append(ch);
					}
					else if (isSpaceOrTagEnd(reader.current()) && isAppropriateEndTag(name.toString()))
					{
						// After <title>, "</title>" ends the section; a tag name always has at
						// least one letter, so an empty lastStartTagName never matches.
						reader.reset(escapeTagMark);
						return;
					}
					else
					{
						state = 0;
						// Any other end tag, such as "</b" inside title text, stays as literal
						// text.
						NodeUtils.append(NodeUtils.append(text, "</"), rawName.toString());
						rawName.setLength(0);
						name.setLength(0);
						reader.back();
					}
					break;
				}
			}

			reader.next();
		}

		reader.back();
	}

	/**
	 * Copies CDATA content into text until "]]>"; at a ']', consume checks for the rest of the
	 * terminator and skips it on a match. A lone ']' is kept, so "]]]>" yields a single "]".
	 */
	private void readCdata()
	{
		char ch;
		while ((ch = reader.current()) != '\uffff')
		{
			if (ch == ']')
			{
				if (consume("]>"))
				{
					break;
				}
				text.append(']');
			}
			else
			{
				text.append(ch);
			}

			reader.next();
		}

		// Steps back so the data state sees the end marker and emits the end token.
		if (reader.current() == '\uffff')
		{
			reader.back();
		}
	}

	/**
	 * Reads the body after "<!--" until "-->" or "--!>". Dashes are held back in states 1, 3 and 4
	 * and written into data only once later characters show they are content. "a-b-->" gives
	 * "a-b", "a--->" gives "a-", and "<!-->" gives an empty comment.
	 */
	private CommentToken readComment()
	{
		StringBuilder data = new StringBuilder();
		int state = 0; // 0 - comment start; 1 - start dash; 2 - comment body; 3 - after "--"; 4 - dash in body; 5 - after "--!";

		for (; ; )
		{
			char ch = reader.current();
			if (ch == '\uffff')
			{
				break;
			}

			switch (state)
			{
				case 0:
				{
					if (ch == '-')
					{
						state = 1;
					}
					else if (ch == '>')
					{
						return new CommentToken(data.toString());
					}
					else
					{
						data.append(replaceNull(ch));
						state = 2;
					}
					break;
				}
				case 1:
				{
					if (ch == '-')
					{
						state = 3;
					}
					else if (ch == '>')
					{
						return new CommentToken(data.toString());
					}
					else
					{
						data.append('-').append(replaceNull(ch));
						state = 2;
					}
					break;
				}
				case 2:
				{
					if (ch == '-')
					{
						state = 4;
					}
					else
					{
						data.append(replaceNull(ch));
					}
					break;
				}
				case 3:
				{
					if (ch == '!')
					{
						state = 5;
					}
					else if (ch == '-')
					{
						data.append('-');
					}
					else
					{
						if (ch == '>')
						{
							return new CommentToken(data.toString());
						}
						else
						{
							NodeUtils.append(data, "--").append(replaceNull(ch));
							state = 2;
						}
					}
					break;
				}
				case 4:
				{
					if (ch == '-')
					{
						state = 3;
					}
					else
					{
						data.append('-').append(replaceNull(ch));
						state = 2;
					}
					break;
				}
				case 5:
				{
					if (ch == '-')
					{
						NodeUtils.append(data, "--!");
						state = 4;
					}
					else if (ch == '>')
					{
						return new CommentToken(data.toString());
					}
					else
					{
						NodeUtils.append(data, "--!").append(replaceNull(ch));
						state = 2;
					}
					break;
				}
			}

			reader.next();
		}

		// An unterminated comment keeps its content so far; back() lets the data state emit the
		// end token.
		reader.back();
		return new CommentToken(data.toString());
	}

	/**
	 * Everything up to '>' or end of input is the comment text, with NUL replaced.
	 */
	private CommentToken readBogusComment()
	{
		StringBuilder data = new StringBuilder();

		while (reader.current() != '>' && reader.current() != '\uffff')
		{
			data.append(replaceNull(reader.current()));
			reader.next();
		}

		if (reader.current() == '\uffff')
		{
			reader.back();
		}

		return new CommentToken(data.toString());
	}

	/**
	 * Collects everything up to "<![endif]>" as comment text. parseConditionalKind rewound the
	 * reader, so the "[if ...]>" header is part of the data.
	 */
	private CommentToken readConditionalComment()
	{
		StringBuilder data = new StringBuilder();

		while (reader.current() != '\uffff' &&
			   (reader.current() != '<' || !consumeIgnoreCase("![endif]>")))
		{
			data.append(replaceNull(reader.current()));
			reader.next();
		}

		if (reader.current() == '\uffff')
		{
			reader.back();
		}

		return new CommentToken(data.toString());
	}


	/// <summary>
	/// Consumes characters from reader specified by string.
	/// </summary>
	/// <param name="str">A string to consume.</param>
	/// <returns><see cref="true"/> on success; otherwise, <see cref="false"/>.</returns>
	private boolean consume(String str)
	{
		// Callers step back first, so the match covers the characters after the reader's current
		// one; on a match the reader skips them, otherwise it does not move.
		if (MessageFormatter.areEqual(reader.peek(str.length()), str))
		{
			reader.skip(str.length());
			return true;
		}

		return false;
	}

	private boolean consumeIgnoreCase(String str)
	{
		if (StringHelper.equalsIgnoreCase(reader.peek(str.length()), str))
		{
			reader.skip(str.length());
			return true;
		}

		return false;
	}

	/// <summary>
	/// Parses and returns conditional comment kind:
	/// 0 - not conditional; 1 - unparsed condition; 2 - condition is false; 3 - condition is true.
	/// </summary>
	private int parseConditionalKind() throws Exception
	{
		// Reads "[if", then collects characters up to the first ']' followed directly by '>'. Only
		// a completed header is parsed; if ConditionalComment.parse returns null the kind stays 1,
		// otherwise the handler decides between 2 and 3.
		ReaderMark mark = reader.mark();
		int result = 0;

		// read conditional comment header
		if (consumeIgnoreCase("[if"))
		{
			StringBuilder buffer = new StringBuilder();

			reader.next();
			while (reader.current() != '\uffff')
			{
				if (reader.current() == ']')
				{
					// A ']' not followed by '>' belongs to the condition, so back() lets it be
					// appended.
					reader.next();
					if (reader.current() == '>')
					{
						result = 1;
						break;
					}
					reader.back();
				}

				buffer.append(replaceNull(reader.current()));
				reader.next();
			}

			if (reader.current() == '\uffff')
			{
				reader.back();
			}

			ConditionalComment cc;
			if (result != 0 && (cc = ConditionalComment.parse(buffer.toString())) != null)
			{
				result = cc.evaluate(handler) ? 3 : 2;
			}
		}

		// Unless the condition is true, the reader rewinds so the caller reads the whole construct
		// as a comment; when true it stays past the header's '>'.
		if (result != 3)
		{
			reader.reset(mark);
		}

		return result;
	}

	private String readCharacterReference(boolean attrValue)
	{
		String RV = "";

		// peekNext is the character after '&'. Whitespace, '<', another '&' or end of input means
		// there is no reference.
		switch (reader.peekNext())
		{
			case '\t':
			case '\n':
			case '\f':
			case ' ':
			case '<':
			case '&':
			case '\uffff':
			{
				RV = "";
				break;
			}
			case '#':
			{
				RV = readNumericReference();
				break;
			}
			default:
			{
				RV = readNamedReference(attrValue);
				break;
			}
		}

		// An empty result means nothing matched; the helpers leave the reader on the '&', and the
		// caller gets "&" as text.
		return RV.length() > 0 ? RV : "&";
	}

	private String readNumericReference()
	{
		ReaderMark markOnStart = reader.mark();
		reader.next();
		int code = 0;

		int length = 0;

		// hexadecimal 0-9, A-F, a-f
		// decimal 0-9

		if (reader.peekNext() == 'x' || reader.peekNext() == 'X')
		{
			reader.next();
			while (StringHelper.isHexDigit(reader.peekNext()))
			{
				length++;
				reader.next();
				// 1114111 is the largest Unicode code point; once passed, further digits are still
				// consumed but no longer added, which keeps the int from overflowing.
				if (code <= 1114111)
				{
					// Worked example: "&#x41;" gives 0*16+4 = 4, then 4*16+1 = 65.
					code = (code << 4) + StringHelper.hexValue(reader.current());
				}
			}
		}
		else
		{
			while (StringHelper.isDigit(reader.peekNext()))
			{
				length++;
				reader.next();
				if (code <= 1114111)
				{
					// Decimal example: "&#169;" gives 1, then 16, then 169.
					code = (code * 10) + (reader.current() - '0');
				}
			}
		}

		// The ';' is optional and is consumed only if present.
		if (reader.peekNext() == ';')
		{
			reader.next();
		}

		if (length == 0)
		{
			// "&#;" or "&#x;" has no digits, so the reader returns to the '&' and the caller keeps
			// it as text.
			reader.reset(markOnStart);
			return "";
		}
		else
		{
			return CharacterReferences.fromCodePoint(code);
		}
	}

	private String readNamedReference(boolean attrValue)
	{
		StringBuilder code = new StringBuilder();
		String lastEntityName = "";
		ReaderMark markOnStart = reader.mark();
		boolean semicolonHit = false;
		ReaderMark lastEntityNameEndMark = reader.mark();

		// Longest match: extends the candidate one character at a time while it is a prefix of
		// some known name, and remembers the last position where lookup found a match.
		while (CharacterReferences.hasPrefix(code.toString()))
		{
			reader.next();
			if (reader.current() == '\uffff')
			{
				break;
			}
			code.append(reader.current());

			String entityName = CharacterReferences.lookup(code.toString());
			if (entityName.length() > 0)
			{
				lastEntityName = entityName;
				semicolonHit = reader.current() == ';';
				lastEntityNameEndMark = reader.mark();
			}
		}

		// Rewinds to the end of the longest match, or to the '&' when nothing matched, so
		// characters read past it are read again as text.
		reader.reset(lastEntityNameEndMark);

		// In attribute values a reference without ';' followed by an alphanumeric or '=' stays literal.
		if (attrValue && !semicolonHit && (StringHelper.isLetterOrDigit(reader.peekNext()) || reader.peekNext() == '='))
		{
			reader.reset(markOnStart);
			lastEntityName = "";
		}

		return lastEntityName;
	}

	private void beginTag(boolean startTag)
	{
		// Clears the state left by the previous tag; attributes gets a new set because the old one
		// belongs to the emitted token.
		tagName.setLength(0);
		this.startTag = startTag;
		selfClosing = false;
		attributes = new AttributeSet2();

		attributeName.length();
		attributeValue.length();
	}

	private void finishAttribute()
	{
		addAttribute();
		attributeName.setLength(0);
		attributeValue.setLength(0);
	}

	private void addAttribute()
	{
		// Attributes without a name are not stored; how duplicates are handled is up to
		// AttributeSet2.
		if (attributeName.length() > 0)
		{
			attributes.addAttribute(new NameValuePair(attributeName.toString(), attributeValue.toString()));
			attributeName.setLength(0);
			attributeValue.setLength(0);
		}
	}

	private void emitTag()
	{
		// Flushes the last pending attribute, which is still in the buffers: in "<a b=1>", b is
		// stored only here.
		addAttribute();
		token = new TagToken(tagName.toString(), startTag, selfClosing, attributes);
	}

	private void emitEof()
	{
		token = new EofToken();
	}

	private boolean isAppropriateEndTag(String tagName)
	{
		return MessageFormatter.areEqual(tagName, lastStartTagName);
	}

	private static char replaceNull(char ch)
	{
		// Replaces NUL with U+FFFD, the Unicode replacement character.
		return ch == '\0' ? '\ufffd' : ch;
	}

	private static boolean isWhitespace(char ch)
	{
		// Carriage return is not included.
		return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\f';
	}

	private static boolean isSpaceOrTagEnd(char ch)
	{
		// The characters that can end a tag name in the raw text and script end-tag checks.
		return isWhitespace(ch) || ch == '/' || ch == '>';
	}
}
