/*
 * Maps the speak-capitals keywords none, normal and spell-out to SpeakCapitalsMode constants and
 * back as a CssEnumConverter. Parsing goes from text to normalized text, then to a table index,
 * then to a constant; formatting goes from the value's number straight to a literal.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.SpeakCapitalsMode;

class SpeakCapitalsConverter extends CssEnumConverter<SpeakCapitalsMode>
{
	/**
	 * tryParse's cases are keyed on these positions, so adding or moving a keyword needs matching
	 * changes in both switches.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"none",
		"normal",
		"spell-out");

	@Override
	public String format(final SpeakCapitalsMode value)
	{
		// Numbers 0, 1 and 2 give the table keywords in order, and anything else throws
		// ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "none";
			case 1:
				return "normal";
			case 2:
				return "spell-out";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final SpeakCapitalsMode[] result)
	{
		// For example "spell-out" gives index 2 and stores SPELL_OUT in result[0]. Any other index
		// returns false.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = SpeakCapitalsMode.NONE;
				return true;
			case 1:
				result[0] = SpeakCapitalsMode.NORMAL;
				return true;
			case 2:
				result[0] = SpeakCapitalsMode.SPELL_OUT;
				return true;
		}
		return false;
	}
}
