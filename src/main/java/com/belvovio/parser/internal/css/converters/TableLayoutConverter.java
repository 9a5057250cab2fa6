/*
 * Converts "auto" and "fixed" to TableLayoutMode constants and back as a CssEnumConverter. format
 * chooses text by the value's number and tryParse chooses a constant by the keyword's position in
 * the table, and the two orders differ.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.TableLayoutMode;

class TableLayoutConverter extends CssEnumConverter<TableLayoutMode>
{
	/**
	 * "auto" is index 0 and "fixed" is index 1, which matches the tryParse cases.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"auto",
		"fixed");

	@Override
	public String format(final TableLayoutMode value)
	{
		// Number 0 gives "fixed" and 1 gives "auto", opposite to the table order. Other numbers
		// throw ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "fixed";
			case 1:
				return "auto";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final TableLayoutMode[] result)
	{
		// Unmatched indexes return false and leave result as it was.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = TableLayoutMode.AUTO;
				return true;
			case 1:
				result[0] = TableLayoutMode.FIXED;
				return true;
		}
		return false;
	}
}
