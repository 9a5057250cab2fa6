/*
 * Maps the strength keywords x-weak through x-strong to StrengthLevel constants and back for
 * CssEnumConverter. Both directions use the same 0 to 4 order, from weakest to strongest.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.StrengthLevel;

class StrengthConverter extends CssEnumConverter<StrengthLevel>
{
	/**
	 * tryParse switches on the index in this table, so "strong" at index 3 yields
	 * StrengthLevel.STRONG.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"x-weak",
		"weak",
		"medium",
		"strong",
		"x-strong");

	@Override
	public String format(final StrengthLevel value)
	{
		// Any number outside 0 to 4 throws ArgumentException, and a null value fails at getValue.
		switch (value.getValue())
		{
			case 0:
				return "x-weak";
			case 1:
				return "weak";
			case 2:
				return "medium";
			case 3:
				return "strong";
			case 4:
				return "x-strong";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final StrengthLevel[] result)
	{
		// Only result[0] is written, and only on a match. If the index is not one of 0 to 4, the
		// method returns false and the array keeps its old content.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = StrengthLevel.X_WEAK;
				return true;
			case 1:
				result[0] = StrengthLevel.WEAK;
				return true;
			case 2:
				result[0] = StrengthLevel.MEDIUM;
				return true;
			case 3:
				result[0] = StrengthLevel.STRONG;
				return true;
			case 4:
				result[0] = StrengthLevel.X_STRONG;
				return true;
		}
		return false;
	}
}
