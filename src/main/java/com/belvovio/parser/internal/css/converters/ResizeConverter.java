/*
 * Converts the resize keywords none, both, horizontal and vertical to ResizeMode constants and
 * back for CssEnumConverter. tryParse normalizes the text with StringUtils.normalize, finds its
 * index in the keyword table and picks the constant for that index. format goes the other way by
 * switching on getValue.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.ResizeMode;

class ResizeConverter extends CssEnumConverter<ResizeMode>
{
	/**
	 * The entry order here decides the index tryParse sees; "vertical" is index 3 and yields
	 * ResizeMode.VERTICAL.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"none",
		"both",
		"horizontal",
		"vertical");

	@Override
	public String format(final ResizeMode value)
	{
		// The numbers 0 to 3 line up with the keyword table order, so format and tryParse
		// round-trip. Any other number throws ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "none";
			case 1:
				return "both";
			case 2:
				return "horizontal";
			case 3:
				return "vertical";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final ResizeMode[] result)
	{
		// result serves as a one-slot out-parameter and is written only on a match. On a miss
		// false is returned with result untouched.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = ResizeMode.NONE;
				return true;
			case 1:
				result[0] = ResizeMode.BOTH;
				return true;
			case 2:
				result[0] = ResizeMode.HORIZONTAL;
				return true;
			case 3:
				result[0] = ResizeMode.VERTICAL;
				return true;
		}
		return false;
	}
}
