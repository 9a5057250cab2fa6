/*
 * Converts between background-repeat keyword text and BackgroundRepeat values for the
 * CssEnumConverter framework. format picks text by the value's number, while tryParse picks a
 * constant by the keyword's position in the table, and these two orderings are separate.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.BackgroundRepeat;

class BackgroundRepeatConverter extends CssEnumConverter<BackgroundRepeat>
{
	/**
	 * tryParse switches on positions 0 to 3 of this table, so reordering the entries changes which
	 * constant each keyword yields; "repeat-x" is index 1 and yields REPEAT_X.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"repeat",
		"repeat-x",
		"repeat-y",
		"no-repeat");

	@Override
	public String format(final BackgroundRepeat value)
	{
		// Text is chosen by getValue: number 0 gives "repeat-x" and 2 gives "repeat". A number
		// outside 0 to 3 throws ArgumentException, and a null value fails on getValue.
		switch (value.getValue())
		{
			case 0:
				return "repeat-x";
			case 1:
				return "repeat-y";
			case 2:
				return "repeat";
			case 3:
				return "no-repeat";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final BackgroundRepeat[] result)
	{
		// result is an out-parameter that is written only at index 0 on a match, so it needs at
		// least one slot. Any index other than 0 to 3 skips the switch, leaves result unchanged
		// and returns false.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = BackgroundRepeat.REPEAT;
				return true;
			case 1:
				result[0] = BackgroundRepeat.REPEAT_X;
				return true;
			case 2:
				result[0] = BackgroundRepeat.REPEAT_Y;
				return true;
			case 3:
				result[0] = BackgroundRepeat.NO_REPEAT;
				return true;
		}
		return false;
	}
}
