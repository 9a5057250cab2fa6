/*
 * Converts between the keywords auto, start, end and none and PositionMode constants as a
 * CssEnumConverter. format and tryParse follow the same 0 to 3 order, the first by the value's
 * number and the second by the table index.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.PositionMode;

class PositionConverter2 extends CssEnumConverter<PositionMode>
{
	/**
	 * Position in this table is the case number tryParse switches on; for example "end" is index 2
	 * and maps to PositionMode.END.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"auto",
		"start",
		"end",
		"none");

	@Override
	public String format(final PositionMode value)
	{
		// Any number outside 0 to 3 throws ArgumentException naming the parameter "value".
		switch (value.getValue())
		{
			case 0:
				return "auto";
			case 1:
				return "start";
			case 2:
				return "end";
			case 3:
				return "none";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final PositionMode[] result)
	{
		// Unmatched indexes fall past the switch, so result[0] keeps its previous content and
		// false is returned.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = PositionMode.AUTO;
				return true;
			case 1:
				result[0] = PositionMode.START;
				return true;
			case 2:
				result[0] = PositionMode.END;
				return true;
			case 3:
				result[0] = PositionMode.NONE;
				return true;
		}
		return false;
	}
}
