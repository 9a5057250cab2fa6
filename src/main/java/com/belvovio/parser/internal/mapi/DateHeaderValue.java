/*
 * Holds a raw date header string and turns it into a date only on first request. getDate triggers
 * a parse while the date is still the minimum value. parseDate sets the flag first, so a failed or
 * empty parse is never retried and the date stays at the minimum.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.TimeSpan;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;

class DateHeaderValue
{
	private String rawValue;
	private DateTime date = new DateTime();
	private boolean parsed;

	public DateHeaderValue()
	{
	}

	DateHeaderValue(String name)
	{
		rawValue = name;
	}

	public final DateTime getDate()
	{
		if (DateTime.op_Equality(date, DateTime.MinValue) && !parsed)
		{
			parseDate();
		}

		return date;
	}

	@Override
	public String toString()
	{
		return rawValue;
	}

	private void parseDate()
	{
		parsed = true;

		if (StringHelper.isNullOrEmpty(rawValue))
		{
			return;
		}

		String[] parts = StringHelper.split(rawValue, new char[] {});
		TimeSpan span = new TimeSpan();

		if (parts.length > 0)
		{
			String s = parts[parts.length - 1];
			try
			{
				TimeSpan spanCopy = span;
				TimeSpan[] spanOut = new TimeSpan[] { spanCopy };
				// Only the last split token is parsed, after trimming. Its result is copied into
				// date, and a FormatException leaves date unchanged.
				TimeSpanParser.parse(StringHelper.trim(s, new char[] {}), (TimeSpan[])spanOut).CloneTo(date);
				spanOut[0].CloneTo(spanCopy);
				span = spanCopy;
			}
			catch (FormatException ignored)
			{
			}
		}
	}
}
