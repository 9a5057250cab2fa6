/*
 * Helpers for symbol fonts: a substring test on font names, a fixed mapping from legacy font names
 * to current ones, and conversion of characters between the 0xF000 offset range and their plain
 * codes. stripSymbolOffset and addSymbolOffset are inverses only inside the range that
 * isPrivateUseChar accepts.
 */
package com.belvovio.parser.internal.c.a.i.internal.util;

import com.belvovio.parser.internal.c.a.i.internal.lang.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.text.TextBuilder2;

public class SymbolFontHelper
{
	public static boolean isSymbolFont(String expFont)
	{
		// Matches a name containing any of the four words anywhere, so a longer family name that
		// includes one of them also counts.
		return (0 <= StringUtils.indexOf(expFont, "Symbol")) ||
			   (0 <= StringUtils.indexOf(expFont, "Webdings")) ||
			   (0 <= StringUtils.indexOf(expFont, "Wingdings")) ||
			   (0 <= StringUtils.indexOf(expFont, "Dingbats"));
	}

	public static String mapLegacyFontName(String legacyFontName)
	{
		if ("Helv".equals(legacyFontName))
		{
			return "Arial";
		}
		else if ("Tms Rmn".equals(legacyFontName))
		{
			return "Times New Roman";
		}
		else if ("MS Serif".equals(legacyFontName))
		{
			return "Times New Roman";
		}
		else if ("MS Sans Serif".equals(legacyFontName))
		{
			return "Microsoft Sans Serif";
		}
		else if ("Courier".equals(legacyFontName))
		{
			return "Courier New";
		}
		// Only exact, case-sensitive matches are replaced; any other name, including null, is
		// returned as given.
		return legacyFontName;
	}

	/**
	 * For example, 0xF041 becomes 0x0041, while 0xF010, below the range, is returned unchanged.
	 */
	public static char stripSymbolOffset(char charInOffsetRange)
	{
		// Check whether the char is in the offset range, or not. Then remove the bias.
		return isPrivateUseChar(charInOffsetRange) ? (char)(charInOffsetRange - 0xF000) : charInOffsetRange;
	}

	public static String stripSymbolOffsets(String text)
	{
		int len = text.length();
		TextBuilder2 sB = new TextBuilder2(len);
		for (int i = 0; i < len; ++i)
		{
			char c = text.charAt(i);
			sB.append(stripSymbolOffset(c));
		}
		return sB.toString();
	}

	public static boolean isPrivateUseChar(char charToVerify)
	{
		// The range 0xF020–0xF0FF holds only offset codes whose plain value is 0x20–0xFF.
		return charToVerify >= 0xF020 && charToVerify <= 0xF0FF;
	}

	public static char addSymbolOffset(char ch)
	{
		// No range check is made, so only characters 0x20–0xFF round-trip through
		// stripSymbolOffset.
		return (char)(ch + 0xF000);
	}
}
