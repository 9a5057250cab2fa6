/*
 * Static helpers for 64-bit values held in a long, described in the class as a UInt64 counterpart.
 * Ordering via compare and compareToObject treats the 64 bits as unsigned by widening both
 * operands through toBigInteger. Equality and hashing work on the raw bits, so they do not depend
 * on signedness. Parsing and formatting delegate to NumberParser and NumberFormatter, and the
 * overloads that take no provider use the current culture from CultureProvider.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureProvider;
import com.belvovio.parser.internal.shared.lang.runtime.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.shared.lang.runtime.internal.numbers.NumberParser;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;

import java.math.BigInteger;

@RuntimeTypeMarker
public final class Int64Utils 
{
	/* Utils class for System.UInt64 */

	public static final long UNSIGNED_MAX = -1L;
	public static final long ZERO = 0L;

	/**
	 * Compares unsigned values, e.g. compare(-1L, 1L) is 1 because -1L stands for 2^64-1.
	 */
	public static int compare(long x, long y)
	{
		return toBigInteger(x).compareTo(toBigInteger(y));
	}

	public static int compareToObject(long x, Object y)
	{
		// A null argument ranks below any value; any class other than Long throws
		// ArgumentException2.
		if (y == null)
			return 1;

		if (y.getClass() != Long.class)
			throw new ArgumentException2("Object must be of type Int64");

		return compare(x, ObjectConverter.toLong(y));
	}

	public static boolean equalValues(long x, long y)
	{
		return x == y;
	}

	public static boolean equalsObject(long x, Object y)
	{
		if (y == null || y.getClass() != Long.class)
			return false;

		return (ObjectConverter.toLong(y) == x);
	}

	public static int hashOf(long x)
	{
		// Folds the high 32 bits into the low 32 bits, the same fold that Long.hashCode uses.
		return ((int) x) ^ ((int) (x >> 32));
	}

	public static int getMaxDigitCount()
	{
		return 12;
	}

	/**
	 * The styles argument is passed on as the base to parseRadixWith. Only SystemException3 and
	 * ArithmeticOverflowException become false, and then result[0] is left unchanged. The result
	 * array needs at least one element.
	 */
	public static boolean tryParse(String s, int styles, FormatProvider provider, long[] result)
	{
		try
		{
			result[0] = parseRadixWith(s, styles, provider);
			return true;
		}
		catch (SystemException3 ex)
		{
			return false;
		}
		catch (ArithmeticOverflowException ex)
		{
			return false;
		}
	}

	public static boolean tryParse(String s, long[] result)
	{
		return tryParse(s, 7, CultureProvider.getCurrent(), result);
	}

	public static long parse(String s)
	{
		return NumberParser.parseInt64(s);
	}

	public static long parseWith(String s, FormatProvider provider)
	{
		return NumberParser.parseInt64(s, provider);
	}

	public static long parseRadix(String s, int fromBase)
	{
		return NumberParser.parseInt64(s, fromBase);
	}

	public static long parseRadixWith(String s, int fromBase, FormatProvider provider)
	{
		return NumberParser.parseInt64(s, fromBase, provider);
	}

	public static String toDecimalString(long x)
	{
		return NumberFormatter.formatInt64(null, x, CultureProvider.getCurrent());
	}

	public static String toStringWith(long x, FormatProvider provider)
	{
		return NumberFormatter.formatInt64(null, x, provider);
	}

	public static String toStringFormat(long x, String format)
	{
		return NumberFormatter.formatInt64(format, x, CultureProvider.getCurrent());
	}

	public static String toStringFormatWith(long x, String format, FormatProvider provider)
	{
		return NumberFormatter.formatInt64(format, x, provider);
	}

	public static BigInteger toBigInteger(long value) {

		BigInteger result;
		// Negative longs stand for values of 2^63 or more. They are rebuilt as 2^63 + |MIN_VALUE -
		// value|, e.g. -1L gives 2^63 + (2^63-1) = 2^64-1, and MIN_VALUE gives 2^63.
		if (value >= 0)
			result = BigInteger.valueOf(value);
		else
			result = BigInteger.valueOf(Long.MAX_VALUE).add(BigInteger.ONE).add(BigInteger.valueOf(Long.MIN_VALUE - value).abs());

		return result;
	}
}
