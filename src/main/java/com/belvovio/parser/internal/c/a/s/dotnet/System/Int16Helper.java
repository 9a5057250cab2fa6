/*
 * Helpers for values held in an int that must lie between 0 and 65535. Compare, validate and
 * toString all call checkRange first and throw OverflowException when a value is out of range.
 * Parsing goes to Int16Parser.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.s.internal.numbers.Int16Parser;
import com.belvovio.parser.internal.c.a.s.internal.numbers.NumberFormatter;

public final class Int16Helper
{
	public static int compare(int value1, int value2)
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
	 * The range check on value runs before the null check, so an out-of-range value throws even
	 * when obj is null. Integer and Short boxes are accepted and converted through
	 * ValueConverter.toUInt16.
	 */
	public static int compare(int value, Object obj)
	{
		checkRange(value);
		if (obj == null)
		{
			return 1;
		}
		if (obj.getClass() != Integer.class && obj.getClass() != Short.class)
		{
			throw new ArgumentException("Object must be of type Int16");
		}
		int num = ValueConverter.toUInt16(obj);
		if (value < num)
		{
			return -1;
		}
		return value > num ? 1 : 0;
	}

	public static int validate(int value)
	{
		checkRange(value);
		return value;
	}

	public static int parse(String s, int style)
	{
		return Int16Parser.parse(s, style);
	}

	public static int parse(String s, int style, NumberStyles provider)
	{
		return Int16Parser.parse(s, style, provider);
	}

	/**
	 * On any exception, result[0] is set to 0 and false is returned.
	 */
	public static boolean tryParse(String s, int style, NumberStyles provider, int[] result)
	{
		try
		{
			result[0] = parse(s, style, provider);
			return true;
		}
		catch (Exception var5)
		{
			result[0] = 0;
			return false;
		}
	}

	public static String toString(int value, String format)
	{
		checkRange(value);
		return NumberFormatter.formatUInt16(format, value, com.belvovio.parser.internal.c.a.s.internal.Cultures.NumberFormatInfo.getCurrentInfo());
	}

	public static String toString(int value, String format, NumberStyles provider)
	{
		checkRange(value);
		return NumberFormatter.formatUInt16(format, value, provider);
	}

	/**
	 * Both bounds are inclusive, so 0 and 65535 pass while -1 and 65536 throw.
	 */
	private static void checkRange(int value)
	{
		if (value <= 65535 && value >= 0)
		{
			return;
		}
		throw new OverflowException();
	}
}
