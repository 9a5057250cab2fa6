/*
 * Converts the keywords "window", "tab" and "none" to OpenTargetMode constants and back for the
 * CssEnumConverter framework. Both directions use the same 0 to 2 order: format goes by the
 * value's number and tryParse by the keyword's table index.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.OpenTargetMode;

class OpenTargetConverter extends CssEnumConverter<OpenTargetMode>
{
	/**
	 * tryParse switches on the index in this table, so the order must stay in step with the format
	 * switch.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"window",
		"tab",
		"none");

	@Override
	public String format(final OpenTargetMode value)
	{
		// A null value fails at getValue, and numbers beyond 2 throw ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "window";
			case 1:
				return "tab";
			case 2:
				return "none";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final OpenTargetMode[] result)
	{
		// Only result[0] is written, so the caller must pass an array of length one or more; for
		// example "tab" is index 1 and stores TAB.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = OpenTargetMode.WINDOW;
				return true;
			case 1:
				result[0] = OpenTargetMode.TAB;
				return true;
			case 2:
				result[0] = OpenTargetMode.NONE;
				return true;
		}
		return false;
	}
}
