/*
 * Static helpers for double values covering comparison, equality, hashing, parsing and formatting.
 * Comparison and equality treat NaN as equal to NaN, and comparison orders NaN below every other
 * value, including negative infinity. Parsing goes to DoubleParser. Formatting goes to
 * NumberFormatter with either the current culture's NumberFormatInfo or one obtained for a given
 * provider.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.numbers.DoubleParser;
import com.belvovio.parser.internal.c.a.s.internal.numbers.NumberFormatter;

public final class DoubleHelper
{
	/**
	 * Returns -1, 0 or 1. Examples: compare(NaN, 1.0) is -1, compare(1.0, NaN) is 1, and
	 * compare(NaN, NaN) is 0, so the ordering is total even with NaN.
	 */
	public static int compare(double value, double num)
	{
		if (isPositiveInfinity(value) && isPositiveInfinity(num))
		{
			return 0;
		}
		if (isNegativeInfinity(value) && isNegativeInfinity(num))
		{
			return 0;
		}
		if (isNaN(num))
		{
			if (isNaN(value))
			{
				return 0;
			}
			return 1;
		}
		if (isNaN(value) && !isNaN(num))
		{
			return -1;
		}
		if (value > num)
		{
			return 1;
		}
		if (value < num)
		{
			return -1;
		}
		return 0;
	}

	/**
	 * A null obj makes any value compare greater. Only boxes of exact class Double are accepted;
	 * an Integer, for example, throws ArgumentException. The ordering is the same as in
	 * compare(double, double).
	 */
	public static int compare(double value, Object obj)
	{
		if (obj == null)
		{
			return 1;
		}
		if (obj.getClass() != Double.class)
		{
			throw new ArgumentException("Value is not a System.Double");
		}
		double num1 = ValueConverter.toDouble(obj);
		if (isPositiveInfinity(value) && isPositiveInfinity(num1))
		{
			return 0;
		}
		if (isNegativeInfinity(value) && isNegativeInfinity(num1))
		{
			return 0;
		}
		if (isNaN(num1))
		{
			return isNaN(value) ? 0 : 1;
		}
		if (isNaN(value) && !isNaN(num1))
		{
			return -1;
		}
		if (value > num1)
		{
			return 1;
		}
		if (value < num1)
		{
			return -1;
		}
		return 0;
	}

	/**
	 * Unlike ==, two NaNs count as equal here. Positive and negative zero are equal because ==
	 * treats them as equal.
	 */
	public static boolean areEqual(double value, double num)
	{
		return num == value || isNaN(num) && isNaN(value);
	}

	public static int getHash(double value)
	{
		// Double.hashCode folds the 64-bit IEEE pattern into an int by xoring its high and low
		// halves.
		return new Double(value).hashCode();
	}

	public static boolean isInfinite(double value)
	{
		return value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY;
	}

	public static boolean isNaN(double value)
	{
		return Double.isNaN(value);
	}

	public static boolean isNegativeInfinity(double value)
	{
		return value == Double.NEGATIVE_INFINITY;
	}

	public static boolean isPositiveInfinity(double value)
	{
		return value == Double.POSITIVE_INFINITY;
	}

	public static double parse(String s)
	{
		return DoubleParser.parse(s);
	}

	public static double parse(String s, NumberStyles provider)
	{
		return DoubleParser.parse(s, provider);
	}

	public static double parse(String s, int style, NumberStyles provider)
	{
		return DoubleParser.parse(s, style, provider);
	}

	public static String toString(double value)
	{
		// Uses the "G" format with the current culture.
		return NumberFormatter.formatDouble("G", value, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getCurrentInfo());
	}

	public static String toString(double value, NumberStyles provider)
	{
		// Passes a null format to the formatter, unlike the one-argument overload, which passes
		// "G".
		return NumberFormatter.formatDouble(null, value, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getInstance(provider));
	}

	public static String toString(double value, String format)
	{
		return NumberFormatter.formatDouble(format, value, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getCurrentInfo());
	}

	public static String toString(double value, String format, NumberStyles provider)
	{
		return NumberFormatter.formatDouble(format, value, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getInstance(provider));
	}

	/**
	 * Any exception thrown by parsing is caught, after which result[0] is set to 0.0 and false is
	 * returned. The caller must supply an array of at least one element.
	 */
	public static boolean tryParse(String s, int style, NumberStyles provider, double[] result)
	{
		try
		{
			result[0] = parse(s, style, provider);
			return true;
		}
		catch (Exception var5)
		{
			result[0] = 0.0;
			return false;
		}
	}

	public static boolean tryParse(String s, double[] result)
	{
		// Parses with style value 231 and the current culture's NumberFormatInfo.
		return tryParse(s, 231, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getCurrentInfo(), result);
	}
}
