/*
 * Converts seven text-align keywords to TextAlignMode constants and back for CssEnumConverter.
 * Parsing normalizes the text, looks up its index in the keyword table and stores the constant for
 * that index in the one-slot result array. Formatting switches on the value's number and returns
 * the literal at the same position, using one shared 0 to 6 order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.TextAlignMode;

class TextAlignConverter extends CssEnumConverter<TextAlignMode>
{
	/**
	 * Reordering this table changes which constant tryParse picks; "distribute-space" is index 5
	 * and yields DISTRIBUTE_SPACE.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"auto",
		"left",
		"center",
		"right",
		"distribute-letter",
		"distribute-space",
		"line-edge");

	@Override
	public String format(final TextAlignMode value)
	{
		// A number outside 0 to 6 throws ArgumentException, and a null value fails at getValue.
		switch (value.getValue())
		{
			case 0:
				return "auto";
			case 1:
				return "left";
			case 2:
				return "center";
			case 3:
				return "right";
			case 4:
				return "distribute-letter";
			case 5:
				return "distribute-space";
			case 6:
				return "line-edge";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final TextAlignMode[] result)
	{
		// Any index outside 0 to 6 skips every case, so false is returned and result[0] is not
		// written.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = TextAlignMode.AUTO;
				return true;
			case 1:
				result[0] = TextAlignMode.LEFT;
				return true;
			case 2:
				result[0] = TextAlignMode.CENTER;
				return true;
			case 3:
				result[0] = TextAlignMode.RIGHT;
				return true;
			case 4:
				result[0] = TextAlignMode.DISTRIBUTE_LETTER;
				return true;
			case 5:
				result[0] = TextAlignMode.DISTRIBUTE_SPACE;
				return true;
			case 6:
				result[0] = TextAlignMode.LINE_EDGE;
				return true;
		}
		return false;
	}
}
