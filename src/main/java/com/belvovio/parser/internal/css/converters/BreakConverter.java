/*
 * Maps the four break keywords to BreakMode constants and back as a CssEnumConverter. tryParse
 * normalizes the text and looks it up in the keyword table, while format switches on the value's
 * number.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.BreakMode;

class BreakConverter extends CssEnumConverter<BreakMode>
{
	/**
	 * Table order matters because the index from indexOf selects the case in tryParse; for example
	 * "inline" is index 3 and yields BreakMode.INLINE.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"before",
		"after",
		"inter-character",
		"inline");

	@Override
	public String format(final BreakMode value)
	{
		// Numbers 0 to 3 give the same strings as the table order, and any other number throws
		// ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "before";
			case 1:
				return "after";
			case 2:
				return "inter-character";
			case 3:
				return "inline";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final BreakMode[] result)
	{
		// On a hit the constant is stored in result[0] and true is returned. Otherwise result is
		// left as it was and false is returned.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = BreakMode.BEFORE;
				return true;
			case 1:
				result[0] = BreakMode.AFTER;
				return true;
			case 2:
				result[0] = BreakMode.INTER_CHARACTER;
				return true;
			case 3:
				result[0] = BreakMode.INLINE;
				return true;
		}
		return false;
	}
}
