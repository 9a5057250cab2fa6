/*
 * Helpers for values held in a long that must lie between 0 and 4294967295. Compare and toInt
 * check the range and throw OverflowException when it is exceeded. Parsing goes to UInt32Parser
 * and formatting to NumberFormatter, using the current culture's NumberFormatInfo when no provider
 * is given.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.s.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.c.a.s.internal.numbers.UInt32Parser;

public final class UInt32Helper
{
	public static int compare(long value1, long value2)
	{
		checkRange(value1);
		checkRange(value2);
		if (value1 < value2)
		{
			return -1;
		}
		return value1 > value2 ? 1 : 0;
	}

	/**
	 * value is checked before obj is examined. Long and Integer boxes are accepted and converted
	 * through ValueConverter.toUInt32, and a null obj makes any in-range value compare greater.
	 */
	public static int compare(long value, Object obj)
	{
		checkRange(value);
		if (obj == null)
		{
			return 1;
		}
		if (obj.getClass() != Long.class && obj.getClass() != Integer.class)
		{
			throw new ArgumentException("Object must be of type UInt32");
		}
		long num = ValueConverter.toUInt32(obj);
		if (value < num)
		{
			return -1;
		}
		return value > num ? 1 : 0;
	}

	public static int toInt(long value)
	{
		checkRange(value);
		// intValue keeps only the low 32 bits, so values above 2147483647 become negative. For
		// example, 4294967295 gives -1.
		return new Long(value).intValue();
	}

	/**
	 * Catches the library's Exception type and OverflowException and returns false. On failure
	 * result[0] is left unchanged.
	 */
	public static boolean tryParse(String s, int style, NumberStyles provider, long[] result)
	{
		try
		{
			result[0] = parse(s, style, provider);
			return true;
		}
		catch (com.belvovio.parser.internal.c.a.s.exceptions.Exception var5)
		{
			return false;
		}
		catch (OverflowException var6)
		{
			return false;
		}
	}

	public static boolean tryParse(String s, long[] result)
	{
		// Parses with style value 7 and the current culture's NumberFormatInfo.
		return tryParse(s, 7, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getCurrentInfo(), result);
	}

	public static long parse(String s)
	{
		return UInt32Parser.parse(s);
	}

	public static long parse(String s, int style)
	{
		return UInt32Parser.parse(s, style);
	}

	public static long parse(String s, int style, NumberStyles provider)
	{
		return UInt32Parser.parse(s, style, provider);
	}

	public static String toString(long value)
	{
		return NumberFormatter.formatUInt32(null, value, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getCurrentInfo());
	}

	public static String toString(long value, NumberStyles provider)
	{
		return NumberFormatter.formatUInt32(null, value, provider);
	}

	public static String toString(long value, String format)
	{
		return NumberFormatter.formatUInt32(format, value, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getCurrentInfo());
	}

	public static String toString(long value, String format, NumberStyles provider)
	{
		return NumberFormatter.formatUInt32(format, value, provider);
	}

	/**
	 * Both bounds are inclusive: 0 through 4294967295 pass, while -1 and 4294967296 throw.
	 */
	private static void checkRange(long value)
	{
		if (value <= 4294967295L && value >= 0L)
		{
			return;
		}
		throw new OverflowException();
	}
}
