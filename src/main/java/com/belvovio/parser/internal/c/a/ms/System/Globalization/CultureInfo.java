package com.belvovio.parser.internal.c.a.ms.System.Globalization;

import com.belvovio.parser.internal.c.a.ms.System.IFormatProvider;

/**
 * A culture, as System.Globalization.CultureInfo. The port reads and writes numbers and dates with
 * the invariant culture's symbols, so a culture carries no data; where the current culture's rules
 * count (culture string comparison, lower-casing), the JVM's default locale is read there.
 */
public class CultureInfo implements IFormatProvider
{
	private static final CultureInfo currentCulture = new CultureInfo();
	/**
	 * This is a separate instance from currentCulture, so the two differ by identity although they
	 * behave alike.
	 */
	private static final CultureInfo invariantCulture = new CultureInfo();

	private CultureInfo()
	{
	}

	public static CultureInfo getCurrentCulture()
	{
		return currentCulture;
	}

	public static CultureInfo getInvariantCulture()
	{
		return invariantCulture;
	}

	public NumberFormatInfo getNumberFormat()
	{
		// Each call returns a new object, so two results differ by identity.
		return new NumberFormatInfo();
	}

	public DateTimeFormatInfo getDateTimeFormat()
	{
		return new DateTimeFormatInfo();
	}
}
