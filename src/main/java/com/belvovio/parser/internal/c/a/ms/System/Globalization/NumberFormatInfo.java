package com.belvovio.parser.internal.c.a.ms.System.Globalization;

import com.belvovio.parser.internal.c.a.ms.System.IFormatProvider;

/**
 * How a culture formats numbers, as System.Globalization.NumberFormatInfo
 * (CultureInfo.getNumberFormat).
 */
public final class NumberFormatInfo implements IFormatProvider
{
	/**
	 * Package-private: outside the package, instances come from CultureInfo.getNumberFormat.
	 */
	NumberFormatInfo()
	{
	}
}
