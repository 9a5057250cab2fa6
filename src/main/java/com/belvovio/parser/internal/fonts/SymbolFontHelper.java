/*
 * Handles symbol fonts and legacy font names: it detects symbol fonts by name substrings, maps a
 * few old names to common ones, and shifts characters between 0xF020–0xF0FF and single-byte codes
 * by 0xF000.
 */
package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.common.app.base.internal.ms.System.Text.BitStringBuilder;

public class SymbolFontHelper
{
	public static boolean isSymbolFont(final String fontName)
	{
		return 0 <= StringUtils.indexOf(fontName, "Symbol")
			|| 0 <= StringUtils.indexOf(fontName, "Webdings")
			|| 0 <= StringUtils.indexOf(fontName, "Wingdings")
			|| 0 <= StringUtils.indexOf(fontName, "Dingbats");
	}

	/// <summary>
	/// Maps common dos font names, to standard windows fonts.
	/// </summary>
	/// <param name="fontName">Font name to map is necessary.</param>
	/// <returns>Mapped name, or the same font name if there was no mapping.</returns>
	public static String mapFontName(final String fontName)
	{
		// Only exact matches are mapped; any other name, including null, is returned unchanged.
		if ("Helv".equals(fontName))
			return "Arial";
		else if ("Tms Rmn".equals(fontName))
			return "Times New Roman";
		else if ("MS Serif".equals(fontName))
			return "Times New Roman";
		else if ("MS Sans Serif".equals(fontName))
			return "Microsoft Sans Serif";
		else if ("Courier".equals(fontName))
			return "Courier New";
		return fontName;
	}

	public static char toSymbolChar(final char c)
	{
		// Only 0xF020–0xF0FF is shifted, so 0xF041 becomes 0x41 while other characters pass
		// through.
		if (isSymbolRange(c))
			return (char) (c - 0xF000);
		return c;
	}

	public static String mapSymbolString(final String value)
	{
		final BitStringBuilder s = new BitStringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
			s.append(toSymbolChar(value.charAt(i)));
		return s.toString();
	}

	public static boolean isSymbolRange(final char character)
	{
		return character >= 0xF020 && character <= 0xF0FF;
	}

	public static char toPrivateUseChar(final char character)
	{
		// There is no range check here: 0x41 becomes 0xF041, which reverses toSymbolChar for codes
		// 0x20–0xFF.
		return (char) (character + 0xF000);
	}
}
