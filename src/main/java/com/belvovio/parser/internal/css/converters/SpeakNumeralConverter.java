/*
 * Translates five speak-numeral keywords to SpeakNumeralMode constants and back as a
 * CssEnumConverter. tryParse finds the normalized text's position in the keyword table and selects
 * the constant for that position, while format selects text by the value's number. Both use the
 * same 0 to 4 order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.SpeakNumeralMode;

class SpeakNumeralConverter extends CssEnumConverter<SpeakNumeralMode>
{
	/**
	 * Positions 0 to 4 are the cases in tryParse; for example "literal-punctuation" is index 3.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"normal",
		"spell-out",
		"digits",
		"literal-punctuation",
		"no-punctuation");

	@Override
	public String format(final SpeakNumeralMode value)
	{
		// A number outside 0 to 4 throws ArgumentException, and a null value fails at getValue.
		switch (value.getValue())
		{
			case 0:
				return "normal";
			case 1:
				return "spell-out";
			case 2:
				return "digits";
			case 3:
				return "literal-punctuation";
			case 4:
				return "no-punctuation";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final SpeakNumeralMode[] result)
	{
		// The caller must supply an array with at least one slot, since a match writes result[0].
		// A lookup outside 0 to 4 returns false and writes nothing.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = SpeakNumeralMode.NORMAL;
				return true;
			case 1:
				result[0] = SpeakNumeralMode.SPELL_OUT;
				return true;
			case 2:
				result[0] = SpeakNumeralMode.DIGITS;
				return true;
			case 3:
				result[0] = SpeakNumeralMode.LITERAL_PUNCTUATION;
				return true;
			case 4:
				result[0] = SpeakNumeralMode.NO_PUNCTUATION;
				return true;
		}
		return false;
	}
}
