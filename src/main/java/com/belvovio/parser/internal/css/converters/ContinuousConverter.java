/*
 * Translates "continuous" and "digits" to ContinuousMode constants and back as a CssEnumConverter.
 * format reads the value's number, while tryParse reads the keyword's table position, and the two
 * orders differ.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.ContinuousMode;

class ContinuousConverter extends CssEnumConverter<ContinuousMode>
{
	/**
	 * Index 0 is "continuous" and index 1 is "digits", which matches the cases in tryParse.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"continuous",
		"digits");

	@Override
	public String format(final ContinuousMode value)
	{
		// Number 0 yields "digits" and 1 yields "continuous", the reverse of the table order.
		// Other numbers throw ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "digits";
			case 1:
				return "continuous";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final ContinuousMode[] result)
	{
		// The normalized text "digits" gives index 1 and so DIGITS. Any unmatched index returns
		// false without writing result.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = ContinuousMode.CONTINUOUS;
				return true;
			case 1:
				result[0] = ContinuousMode.DIGITS;
				return true;
		}
		return false;
	}
}
