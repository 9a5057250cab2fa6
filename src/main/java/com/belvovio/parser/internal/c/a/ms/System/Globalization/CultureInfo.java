package com.belvovio.parser.internal.c.a.ms.System.Globalization;

import com.belvovio.parser.internal.c.a.ms.System.IFormatProvider;

import java.util.Locale;

/**
 * A culture, as System.Globalization.CultureInfo, held as a java.util.Locale: the current culture
 * is the JVM's default format locale, the invariant culture is Locale.ROOT.
 */
public class CultureInfo implements IFormatProvider
{
	private static final CultureInfo invariantCulture = new CultureInfo(Locale.ROOT);

	private final Locale locale;

	private CultureInfo(Locale locale)
	{
		this.locale = locale;
	}

	public static CultureInfo getCurrentCulture()
	{
		Locale current = Locale.getDefault(Locale.Category.FORMAT);
		return current.equals(Locale.ROOT) ? invariantCulture : new CultureInfo(current);
	}

	public static CultureInfo getInvariantCulture()
	{
		return invariantCulture;
	}

	public NumberFormatInfo getNumberFormat()
	{
		return new NumberFormatInfo();
	}

	public DateTimeFormatInfo getDateTimeFormat()
	{
		return new DateTimeFormatInfo();
	}
}
