/*
 * Converts "once" and "always" to SpeakHeaderMode constants and back for CssEnumConverter. Both
 * switches use the same 0 and 1 order as the keyword table.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.SpeakHeaderMode;

class SpeakHeaderConverter extends CssEnumConverter<SpeakHeaderMode>
{
	private static final KeywordTable keywords = new KeywordTable(
		"once",
		"always");

	@Override
	public String format(final SpeakHeaderMode value)
	{
		// Numbers other than 0 and 1 throw ArgumentException, and a null value fails on getValue.
		switch (value.getValue())
		{
			case 0:
				return "once";
			case 1:
				return "always";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final SpeakHeaderMode[] result)
	{
		// "always" is index 1 after normalizing and lookup, so it stores ALWAYS. Any other index
		// leaves result alone and returns false.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = SpeakHeaderMode.ONCE;
				return true;
			case 1:
				result[0] = SpeakHeaderMode.ALWAYS;
				return true;
		}
		return false;
	}
}
