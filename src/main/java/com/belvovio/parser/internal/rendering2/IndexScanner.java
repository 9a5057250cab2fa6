package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayComparer;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/// <summary>
/// Scanner class for helping with the delimiter matching algorithm and the 
/// processing of delimiter nodes. Also provides other static helper methods.
/// </summary>
final class IndexScanner
{
	/// <summary>
	/// List of punctuation characters.
	/// </summary>
	private static String[] punctuationChars = { "'", ".", "+", "-", "=", "*", "_", "`", "~", ":", "!", "#", "$", "%", "&", "@", "/", "?", "^", "|", ";", "\\", "\"", "<", ">", "[", "]", "(", ")", "{", "}" };

	/// <summary>
	/// List of characters with emphasis handling behavior.
	/// </summary>
	private static char[] emphasisChars = { '*', '_' };

	/// <summary>
	/// List of characters that are escaped in links.
	/// </summary>
	private static String[] angleParenChars = { "(", ")", "<", ">" };

	/// <summary>
	/// List of bracket characters.
	/// </summary>
	private static String[] squareBracketChars = { "[", "]" };

	/// <summary>
	/// Gets the character to underline SetextHeading levels.
	/// </summary>
	static char setextHeadingChar(int level)
	{
		switch (level)
		{
			case 1:
				return '=';
			case 2:
				return '-';
			default:
				throw new IllegalStateException(MessageFormatter.format("Invalid level for a SetextHeading: '{0}'", level));
		}
	}

	/// <summary>
	/// Gets the character category for the character.
	/// </summary>
	static int getCharCategory(char delimChar)
	{
		if (ListHelper.isWhitespace(delimChar))
		{
			return 0;
		}

		switch (delimChar)
		{
			case '+':
				return 2;

			case '*':
				return 3;

			case '.':
				return 4;

			case ')':
				return 5;

			default:
				return 1;
		}
	}

	/// <summary>
	/// Gets the 'close' category type for the delimiter.
	/// </summary>
	static int getCloseCategory(char delimChar)
	{
		if (ListHelper.isWhitespace(delimChar))
		{
			return 0;
		}

		switch (delimChar)
		{
			case ')':
				return 5;
			default:
				return 4;
		}
	}

	/// <summary>
	/// Gets the 'open' category type for the delimiter.
	/// </summary>
	static int getOpenCategory(char delimChar)
	{
		if (ListHelper.isWhitespace(delimChar))
		{
			return 0;
		}

		switch (delimChar)
		{
			case '+':
				return 2;

			case '*':
				return 3;

			default:
				return 1;
		}
	}

	/// <summary>
	/// Gets the character for the list marker category.
	/// </summary>
	static char getListMarker(int markerType)
	{
		/// Categories are 0=space,1=dash,2=plus,3=star,4=period,5=paren
		switch (markerType)
		{
			case 0:
				return ' ';
			case 1:
				return '-';
			case 2:
				return '+';
			case 3:
				return '*';
			case 4:
				return '.';
			case 5:
				return ')';
			default:
				throw new IllegalStateException(MessageFormatter.format("Unknown list marker: '{0}'", markerType));
		}
	}

	/// <summary>
	/// Gets the style type associated with the style object
	/// </summary>
	static byte getStyleType(Style style)
	{
		if (style != null)
		{
			if (MessageFormatter.equals(style.getName(), "Quote", StringComparison.ORDINAL))
			{
				return 17;
			}
			if (MessageFormatter.equals(style.getName(), "List", StringComparison.ORDINAL))
			{
				return 25;
			}
			if (MessageFormatter.equals(style.getName(), "IndentedCode", StringComparison.ORDINAL))
			{
				return 23;
			}
			if (MessageFormatter.equals(style.getName(), "FencedCode", StringComparison.ORDINAL))
			{
				return 24;
			}
			if (MessageFormatter.equals(style.getName(), "SetextHeading", StringComparison.ORDINAL))
			{
				return 16;
			}
			if (MessageFormatter.equals(style.getName(), "InlineCode", StringComparison.ORDINAL))
			{
				return 4;
			}

			if (style.isHeading())
			{
				return 15;
			}
		}

		return 13;
	}

	/// <summary>
	/// Checks if the character is an ordered list marker delimiter
	/// </summary>
	static boolean isOrderedListDelimiter(char delimiter)
	{
		return delimiter == '.' || delimiter == ')';
	}

	/// <summary>
	/// Checks if this node starts with a bullet marker (unordered list).
	/// </summary>
	static boolean isBulletListStart(StringBuilder sb)
	{
		if (sb.length() < 2)
		{
			return false;
		}

		/// Check bullet chars [-+*], and space
		if (!isBulletChar(sb.charAt(0)))
		{
			return false;
		}
		if (!StringHelper.isSpace(sb.charAt(1)))
		{
			return false;
		}

		/// This is a bullet list
		return true;
	}

	/// <summary>
	/// Checks if this node starts with a number marker (ordered list).
	/// </summary>
	static boolean isOrderedListStart(StringBuilder sb)
	{
		/// Check digits [0-9]
		int i = 0;
		while (i < sb.length() && StringHelper.isDigit(sb.charAt(i)))
		{
			i++;
		}
		if (i == 0 || i >= 10)
		{
			return false;
		}
		/// Check marker '.' or ')'
		if (i + 1 >= sb.length())
		{
			return false;
		}
		if (!isOrderedListDelimiter(sb.charAt(i)))
		{
			return false;
		}
		/// Check for 1 space
		if (!StringHelper.isSpace(sb.charAt(i + 1)))
		{
			return false;
		}
		/// This is a number list
		return true;
	}

	/// <summary>
	/// Checks if a pair of chars are alphanumeric (digit or letter).
	/// </summary>
	static boolean isAlphanumericPair(char c1, char c2)
	{
		if (Character.isLetterOrDigit(c1)
				&& Character.isLetterOrDigit(c2))
		{
			return true;
		}
		return false;
	}

	/// <summary>
	/// Get the delimiter flanking type from the chars.
	/// </summary>
	static int getFlankingType(char previousChar, char nextChar)
	{
		boolean lf = isLeftFlanking(previousChar, nextChar);
		boolean rf = isRightFlanking(previousChar, nextChar);
		if (lf && rf)
		{
			return 3;
		}
		return lf ? 1 : rf ? 2 : 0;
	}

	/// <summary>
	/// Replaces vertical tabs with spaces and trims one leading and one trailing space when both are present.
	/// </summary>
	static String trimSpaces(String s)
	{
		/// Replace vertical tabs with spaces
		String newStr = MessageFormatter.replace(s, '\u000b', ' ');
		if (StringHelper.isNullOrEmpty(newStr))
		{
			return newStr;
		}
		/// Trim start and end of string
		if (newStr.length() > 1
				&& newStr.charAt(0) == ' '
				&& newStr.charAt(newStr.length() - 1) == ' ')
		{
			newStr = newStr.substring(1, 1 + (newStr.length() - 2));
		}
		return newStr;
	}

	/// <summary>
	/// Gets the width of the character in characters. This takes into account Tabs.
	/// </summary>
	static int getCharWidth(char ch)
	{
		if (ch == '\t')
		{
			return 4;
		}
		return 1;
	}

	/// <summary>
	/// Gets the width of the string in characters. This takes into account tabs.
	/// </summary>
	/// <param name="s">The string</param>
	/// <returns>The width in characters.</returns>
	static int getColumnWidth(String s)
	{
		if (!StringHelper.isNotNullOrEmpty(s))
		{
			return 0;
		}

		int width = 0;
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			width += getCharWidth(ch);
		}
		return width;
	}

	/// <summary>
	/// Gets the number of chars to reach the supplied width. Takes into account tabs.
	/// </summary>
	static int getCharsForWidth(String s, int start, int width)
	{
		if (!StringHelper.isNotNullOrEmpty(s))
		{
			return 0;
		}

		int i = start;
		while (width > 0 && i < s.length())
		{
			char ch = s.charAt(i);
			width -= getCharWidth(ch);
			i++;
		}
		return i - start;
	}

	/// <summary>
	/// Escapes quotes in link.
	/// </summary>
	static String escapeQuotes(String text)
	{
		if (text == null)
		{
			return null;
		}
		return text.replace("\\\"", "\"")
				.replace("\"", "\\\"");
	}

	/// <summary>
	/// Removes escapes from single quotes and closing parens in link title.
	/// </summary>
	static String unescapeTitle(String text)
	{
		if (text == null)
		{
			return null;
		}
		return text.replace("\\'", "'")
				.replace("\\)", ")");
	}

	/// <summary>
	/// Escapes the angle paren and paren inside a link.
	/// </summary>
	static String escapeAngleParens(String text)
	{
		return escapeAll(text, angleParenChars);
	}

	/// <summary>
	/// Unescapes escaped punctuation characters.
	/// </summary>
	static String unescapePunctuation(String text)
	{
		return unescapeAll(text, punctuationChars);
	}

	/// <summary>
	/// Escapes square brackets inside a link.
	/// </summary>
	static String escapeSquareBrackets(String text)
	{
		return escapeAll(text, squareBracketChars);
	}

	/// <summary>
	/// Finds the first whitespace in the string.
	/// </summary>
	static int indexOfSpace(String text, int start, int end)
	{
		if (text != null)
		{
			for (int i = start; i <= end; i++)
			{
				char ch = text.charAt(i);
				if (isWhitespace(ch))
				{
					return i;
				}
			}
		}
		return -1;
	}

	/// <summary>
	/// Finds the first non-whitespace in the string.
	/// </summary>
	static int indexOfNonSpace(String text, int start, int end)
	{
		if (text != null)
		{
			for (int i = start; i <= end; i++)
			{
				char ch = text.charAt(i);
				if (!isWhitespace(ch))
				{
					return i;
				}
			}
		}
		return -1;
	}

	/// <summary>
	/// Finds the first index of the given character, ignoring escaped characters.
	/// </summary>
	static int indexOfUnescaped(String s, char c, int start, int end)
	{
		int index = start;

		while (index < end)
		{
			index = MessageFormatter.indexOf(s, c, index, end - index + 1);
			if (index == -1)
			{
				return -1;
			}
			if (!isEscaped(s, index))
			{
				return index;
			}
			index++;
		}

		return -1;
	}

	/// <summary>
	/// Test if the char is a whitespace character.
	/// </summary>
	static boolean isWhitespace(char c)
	{
		switch (c) {
			case ' ':
			case '\t':
			case '\n':
			case '\u000b':
			case '\f':
			case '\r':
				return true;
			default:
				return false;
		}
	}

	/// <summary>
	/// Returns the ordinal value of a string.
	/// </summary>
	static int getOrdinalNumber(String label, String chunk)
	{
		/// Find ordinal value text
		int startingIndex = MessageFormatter.indexOf(label, chunk, StringComparison.INVARIANT_CULTURE_IGNORE_CASE);
		if (startingIndex == -1)
		{
			return -1;
		}
		int nextOffset = startingIndex + chunk.length();
		/// Account for dots
		if (nextOffset < label.length()
				&& label.charAt(nextOffset) == '.')
		{
			nextOffset += 1;
		}
		/// Find ordinal value numbers
		int length = 0;
		while (nextOffset + length < label.length()
				&& StringHelper.isDigit(label.charAt(nextOffset + length)))
		{
			length += 1;
		}
		if (length == 0)
		{
			return 0;
		}
		/// Get ordinal number
		String ordinalValue = label.substring(nextOffset, nextOffset + length);
		int ordinalNumber = NumberFormatter.parseInt(ordinalValue);
		return ordinalNumber;
	}

	/// <summary>
	/// Checks that the unescaped parentheses in the range are balanced.
	/// </summary>
	static boolean isBalancedParens(String s, int start, int end, char openBracket, char closeBracket)
	{
		int openCount = 0;
		int closeCount = 0;
		char previous = 0;

		for (int i = start; i <= end; i++)
		{
			char c = s.charAt(i);
			if (previous != '\\')
			{
				if (c == '(')
				{
					openCount += 1;
				}
				else if (c == ')')
				{
					closeCount += 1;
				}

				if (openCount < closeCount)
				{
					return false;
				}
			}
			previous = c;
		}

		if (openCount == closeCount)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/// <summary>
	/// Checks that the brackets are balanced.
	/// </summary>
	/// <param name="open">The opening delimiter search.</param>
	/// <param name="close">The closing delimiter search.</param>
	/// <param name="openBracket">The open bracket character.</param>
	/// <param name="closeBracket">The close bracket character.</param>
	/// <returns>True if balanced.</returns>
	static boolean isBalancedBrackets(
			DelimiterNode open, DelimiterNode close, char openBracket, char closeBracket)
	{
		String s = open.getText();
		int start = open.getStartIndex() + 1;
		int end = close.getEndIndex() - 1;
		int openCount = 0;
		int closeCount = 0;
		char previous = 0;

		for (int i = start; i <= end; i++)
		{
			/// Ignore characters that have a delimiter covered by a higher priority.
			int priority = getCoveringPriority(i, open, close);
			if (priority > close.getPriority())
			{
				previous = 0;
				continue;
			}

			char c = s.charAt(i);
			if (previous != '\\')
			{
				if (c == '[')
				{
					openCount += 1;
				}
				else if (c == ']')
				{
					closeCount += 1;
				}

				if (openCount < closeCount)
				{
					return false;
				}
			}
			previous = c;
		}

		if (openCount == closeCount)
		{
			return true;
		}
		return false;
	}

	/// <summary>
	/// Checks if the delimiter is escaped.
	/// </summary>
	static boolean isEscaped(String s, int index)
	{
		if (index >= 0)
		{
			s.length();
		}
		/// count number of consecutive backslashes
		int i = index - 1;
		while (i >= 0)
		{
			char c = s.charAt(i);
			if (c == '\\')
			{
				i -= 1;
			}
			else
			{
				break;
			}
		}
		/// Odd-number of consecutive backslashes means escaped
		int consecutive = index - i + 1;
		if (consecutive % 2 == 1)
		{
			return true;
		}
		/// Even number of consecutive backslashes means not escaped
		return false;
	}

	/// <summary>
	/// Checks if any char in 'chars' is in the provided range.
	/// </summary>
	static boolean containsAnyUnescaped(String s, int start, int end, char... chars)
	{
		char previous = 0;
		for (int i = start; i <= end; i++)
		{
			char c = s.charAt(i);
			if (ArrayComparer.contains(chars, c)
					&& previous != '\\')
			{
				return true;
			}
			previous = c;
		}
		return false;
	}

	/// <summary>
	/// Checks for emphasis character.
	/// </summary>
	static boolean isEmphasisChar(char c)
	{
		return ArrayComparer.contains(emphasisChars, c);
	}

	/// <summary>
	/// Removes escaped emphasis characters.
	/// </summary>
	static StringBuilder removeEscapes(String s)
	{
		StringBuilder sb = new StringBuilder();
		if (s.length() == 0)
		{
			return sb;
		}

		char previous = s.charAt(0);
		for (int i = 1; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (previous != '\\'
					|| !ArrayComparer.contains(emphasisChars, c))
			{
				sb.append(previous);
			}
			previous = c;
		}
		sb.append(previous);
		return sb;
	}

	/// <summary>
	/// Finds the first linked, not removed delimiter of type 6 lying between the two nodes.
	/// </summary>
	static DelimiterNode findLinkedDelimiter(int index, DelimiterNode open, DelimiterNode node)
	{
		DelimiterNode first = open.isBefore(node) ? open : node;
		DelimiterNode last = open == first ? node : open;
		DelimiterNode curr = (DelimiterNode) first.getNext();
		while (curr != last)
		{
			if (!curr.isRemoved() && curr.isLinked() && curr.getType() ==  6)
			{
				return curr;
			}
			curr = (DelimiterNode) curr.getNext();
		}
		return null;
	}

	/// <summary>
	/// Gets the priority of the last linked delimiter from open up to close whose range covers the index.
	/// </summary>
	private static int getCoveringPriority(int index, DelimiterNode open, DelimiterNode close)
	{
		open.isBefore(close);
		int priority = Integer.MIN_VALUE;
		DelimiterNode curr = open;
		while (curr != close)
		{
			if (!curr.isRemoved() && curr.isLinked()
					&& curr.getStartIndex() < index && index < curr.getPartner().getEndIndex())
			{
				priority = curr.getPriority();
			}
			curr = (DelimiterNode) curr.getNext();
		}
		return priority;
	}

	/// <summary>
	/// Escapes characters in string using escape character.
	/// </summary>
	private static String escapeAll(String text, String[] pattern)
	{
		String escapedStr = text;
		String[] chars = pattern;
		for (String ch : chars)
		{
			escapedStr = escapedStr.replace(ch, MessageFormatter.format("{0}{1}", Character.valueOf('\\'), ch));
		}
		return escapedStr;
	}

	/// <summary>
	/// Unescapes characters in string using patterns.
	/// </summary>
	private static String unescapeAll(String text, String[] pattern)
	{
		String escapedStr = text;
		if (text.contains(Character.toString('\\')))
		{
			String[] chars = pattern;
			for (String ch : chars)
			{
				escapedStr = escapedStr.replace(MessageFormatter.format("{0}{1}", Character.valueOf('\\'), ch), ch);
			}
		}
		return escapedStr;
	}

	/// <summary>
	/// Checks if the character is a bullet char.
	/// </summary>
	private static boolean isBulletChar(char bullet)
	{
		switch (bullet) {
			case '-':
			case '+':
			case '*':
				return true;
			default:
				return false;
		}
	}

	/// <summary>
	/// Checks for left flanking delimiters.
	/// </summary>
	private static boolean isLeftFlanking(char prev, char next)
	{
		if (!ListHelper.isWhitespace(next)
				&& (!isPunctuation(next) || ListHelper.isWhitespace(prev) || isPunctuation(prev)))
		{
			/// Left flanking
			return true;
		}
		return false;
	}

	/// <summary>
	/// Checks for right flanking delimiters.
	/// </summary>
	private static boolean isRightFlanking(char prev, char next)
	{
		if (!ListHelper.isWhitespace(prev)
				&& (!isPunctuation(prev) || ListHelper.isWhitespace(next) || isPunctuation(next)))
		{
			/// Right flanking
			return true;
		}
		return false;
	}

	/// <summary>
	/// Checks for punctuation characters.
	/// </summary>
	private static boolean isPunctuation(char c)
	{
		switch (c) {
			case '$':
			case '+':
			case '<':
			case '=':
			case '>':
			case '\\':
			case '^':
			case '`':
			case '~':
			case '|':
				return true;
			default:
				break;
		}

		if (ListHelper.isPunctuation(c))
		{
			/// Other punctuation
			return true;
		}

		return false;
	}

}
