/*
 * Converts the seven speech-rate keywords, from x-slow to slower, to SpeechRateMode constants and
 * back as a CssEnumConverter. tryParse normalizes the text and uses its index in the keyword table
 * to pick a constant. format uses the value's number to pick a literal, in the same 0 to 6 order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.core.formats.html.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.formats.html.internal.om.KeywordTable;
import com.belvovio.parser.internal.core.formats.html.internal.util.StringUtils;
import com.belvovio.parser.internal.core.formats.html.internal.values.SpeechRateMode;

class SpeechRateConverter extends CssEnumConverter<SpeechRateMode>
{
	/**
	 * "faster" and "slower" sit at indexes 5 and 6, after the five absolute rates, and tryParse
	 * depends on that placement.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"x-slow",
		"slow",
		"medium",
		"fast",
		"x-fast",
		"faster",
		"slower");

	@Override
	public String format(final SpeechRateMode value)
	{
		// Numbers 0 to 6 return keywords in table order, and other numbers throw
		// ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "x-slow";
			case 1:
				return "slow";
			case 2:
				return "medium";
			case 3:
				return "fast";
			case 4:
				return "x-fast";
			case 5:
				return "faster";
			case 6:
				return "slower";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(final String text, final SpeechRateMode[] result)
	{
		// A match writes result[0] and returns true; for example "medium" at index 2 gives MEDIUM.
		// Any other index returns false.
		switch (keywords.indexOf(StringUtils.normalize(text)))
		{
			case 0:
				result[0] = SpeechRateMode.X_SLOW;
				return true;
			case 1:
				result[0] = SpeechRateMode.SLOW;
				return true;
			case 2:
				result[0] = SpeechRateMode.MEDIUM;
				return true;
			case 3:
				result[0] = SpeechRateMode.FAST;
				return true;
			case 4:
				result[0] = SpeechRateMode.X_FAST;
				return true;
			case 5:
				result[0] = SpeechRateMode.FASTER;
				return true;
			case 6:
				result[0] = SpeechRateMode.SLOWER;
				return true;
		}
		return false;
	}
}
