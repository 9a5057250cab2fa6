package com.belvovio.parser.internal.c.a.ms.System.Globalization;

import com.belvovio.parser.internal.c.a.ms.System.IFormatProvider;

/**
 * How a culture formats dates and times, as System.Globalization.DateTimeFormatInfo
 * (CultureInfo.getDateTimeFormat).
 */
public final class DateTimeFormatInfo implements IFormatProvider
{
	/**
	 * Package-private: outside the package, instances come from CultureInfo.getDateTimeFormat.
	 */
	DateTimeFormatInfo()
	{
	}
}
