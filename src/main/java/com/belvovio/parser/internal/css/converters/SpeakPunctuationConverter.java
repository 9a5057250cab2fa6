/*
 * Converts "code" and "none" to SpeakPunctuationMode constants and back for CssEnumConverter.
 * format works from getValue and tryParse from the keyword's index, and both put "code" first and
 * "none" second.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.SpeakPunctuationMode;

class SpeakPunctuationConverter extends CssEnumConverter<SpeakPunctuationMode>
{
	private static final KeywordTable keywords = new KeywordTable(
		"code",
		"none");

	@Override
	public String format(final SpeakPunctuationMode value)
	{
		// Any number other than 0 or 1 throws ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "code";
			case 1:
				return "none";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final SpeakPunctuationMode[] result)
	{
		// "none" is index 1 and stores NONE. Unmatched indexes return false and leave result
		// untouched.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = SpeakPunctuationMode.CODE;
				return true;
			case 1:
				result[0] = SpeakPunctuationMode.NONE;
				return true;
		}
		return false;
	}
}
