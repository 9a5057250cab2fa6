/*
 * Removes backslash escapes from a string or from a token sequence, and can also drop a quote
 * character at the very start or end. The flag bits set how a lone backslash is treated (bit 1),
 * whether edge quotes are dropped (bit 2) and whether leaveSpecial keeps them (bit 4). The
 * inEscape and modified fields carry state from one character to the next.
 */
package com.belvovio.parser.internal.rendering2;

class BackslashTransformer
{

	private boolean inEscape;
	private boolean modified;
	private int flags;

	static String transformString(String value, LayoutSource options, boolean noBackSlash)
	{
		if (FieldTypeNames.keepsBackslashes(options))
		{
			return value;
		}
		// A new instance is built for each call, so escape and modified state never carry over
		// between calls.
		BackslashTransformer transformer = new BackslashTransformer(NumberListParser.selectFlag(1, 2, noBackSlash));
		return transformer.transform(value, false, false);
	}

	static ValueObject transformText(ValueObject text, LayoutSource options, boolean noBackSlash)
	{

		if (FieldTypeNames.keepsBackslashes(options))
		{
			return text;
		}
		BackslashTransformer transformer = new BackslashTransformer(NumberListParser.selectFlag(1, 2, noBackSlash));
		return transformer.transformTokens(text, false, false);
	}

	BackslashTransformer(int flags)
	{
		this.flags = flags;
	}

	final String transform(String value, boolean noBackslash, boolean leaveSpecial)
	{
		StringBuilder sb = null;
		int length = value.length();
		for (int a = 0; a < length; a++)
		{
			char ch = value.charAt(a);
			if (ch == '\\' && !noBackslash)
			{
				// A backslash that follows an unpaired backslash is copied, so a doubled backslash
				// becomes one. For example, with bit 1 set, a, \, \, b gives a\b: the first
				// backslash is dropped and only turns inEscape on.
				if (inEscape)
				{
					sb = appendChar(sb, ch, a);
				}
				else if (!NumberListParser.hasFlag(flags, 1) && modified)
				{
					sb = appendChar(sb, ch, a);
				}
				inEscape = !inEscape;
			}
			else if (!shouldKeep(ch, a, length, noBackslash, leaveSpecial))
			{
				// A character reaches here only when shouldKeep is false, so it is copied and ends
				// any pending escape.
				sb = appendChar(sb, ch, a);
				inEscape = false;
			}
		}

		// If no character was copied, the result is an empty string rather than null.
		return sb == null ? "" : sb.toString();
	}

	private ValueObject transformTokens(ValueObject value, boolean noBackslash, boolean leaveSpecial)
	{
		TokenBuilder sb = null;
		int length = value.getLength();
		for (int a = 0; a < length; a++)
		{
			TextToken tt = value.getToken(a);
			char ch = tt.getChar();
			if (ch == '\\')
			{
				if (inEscape)
				{
					sb = appendToken(sb, tt, a);
				}
				else if (!NumberListParser.hasFlag(flags, 1) && modified)
				{
					sb = appendToken(sb, tt, a);
				}
				inEscape = !inEscape;
			}
			else if (!shouldKeep(ch, a, length, false, false))
			{
				sb = appendToken(sb, tt, a);
				inEscape = false;
			}
		}

		return sb == null ? ValueObject.EMPTY : sb.toValue();
	}

	private boolean shouldKeep(char ch, int a, int length, boolean noBackslash, boolean leaveSpecial)
	{
		// True only for an unescaped quote at the first or last index, and only when bit 2 is set.
		// Such a character is then dropped, not kept.
		return (!inEscape &&
				!noBackslash &&
				(!leaveSpecial || !NumberListParser.hasFlag(flags, 4)) &&
				isSpecialChar(ch, a, length));
	}

	protected StringBuilder appendChar(StringBuilder sb, char ch, int a)
	{
		if (sb == null)
		{
			sb = new StringBuilder();
		}
		markModified();
		return sb.append(ch);
	}

	protected TokenBuilder appendToken(TokenBuilder sb, TextToken token, int a)
	{
		if (sb == null)
		{
			sb = new TokenBuilder();
		}
		markModified();
		return sb.append(token);
	}

	protected final void markModified()
	{
		if (!modified)
		{
			// Subclasses can override shouldSkip to keep the first appends from setting modified.
			if (!shouldSkip())
			{
				modified = true;
			}
		}
	}

	protected boolean shouldSkip()
	{
		return false;
	}

	private boolean isSpecialChar(char ch, int a, int length)
	{
		if (!NumberListParser.hasFlag(flags, 2))
		{
			return false;
		}
		if (a == 0 || a == length - 1)
		{
			return FieldCodeReader.isQuoteChar(ch);
		}
		else
		{
			return false;
		}
	}

	protected final boolean isInEscape()
	{
		return inEscape;
	}

	protected final void setInEscape(boolean inEscape)
	{
		this.inEscape = inEscape;
	}

	protected final boolean isModified()
	{
		return modified;
	}
}
