/*
 * Static helpers for boolean values: comparison, equality, parsing and text conversion, with false
 * ordered before true. parse trims its input and matches the TrueString or FalseString text
 * case-insensitively. tryParse wraps parse, so a format failure becomes a false return instead of
 * an exception.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.b.internal.util.RuntimeTypeMarker;

@RuntimeTypeMarker
public final class BoolHasher
{

	/**
	 * Orders false before true: compare(false, true) is -1, compare(true, false) is 1, and equal
	 * values give 0.
	 */
	public static int compare(boolean firstValue, boolean secondValue) {
		if (firstValue == secondValue)
			return 0;
		else
			return (!firstValue) ? -1 : 1;
	}


	/**
	 * Null sorts below any boolean, so a null obj gives 1. Only the exact Boolean class is
	 * accepted; anything else throws ArgumentException2.
	 */
	public static int compareTo(boolean value, Object obj)
	{
		if (obj == null)
			return 1;
		if (obj.getClass() != Boolean.class)
			throw new ArgumentException2("Object is not a Boolean.");
		boolean otherValue = (Convert2.toBoolean(obj));
		if (!value)
		{
			return (otherValue) ? -1 : 0;
		}
		if (!otherValue)
			return 1;
		else
			return 0;
	}
	public static boolean equal(boolean a, boolean b)
	{
		return a == b;
	}
	public static boolean equalsObject(boolean valueA, Object obj)
	{
		// Null and non-Boolean arguments count as unequal rather than raising an error as
		// compareTo does.
		if (obj == null || obj.getClass() != Boolean.class)
			return false;
		boolean valueB = (Convert2.toBoolean(obj));
		return valueB == valueA;
	}
	public static int toInt(boolean a)
	{
		return a ? 1 : 0;
	}

	public static int getHashCodeValue()
	{
		return 3;
	}

	public static boolean parse(String value)
	{
		if (value == null)
			throw new ArgumentNullException2("value");
		// Surrounding whitespace is ignored, so " true " parses to true.
		String s = StringUtils.trim(value);
		if (StringUtils.compareWithCulture(s, "True", true, CultureInfo2.getDefault()) == 0)
			return true;
		if (StringUtils.compareWithCulture(s, "False", true, CultureInfo2.getDefault()) == 0)
			return false;
		throw new InvalidItemFormatException("Value is not equivalent to either TrueString or FalseString.");
	}

	public static boolean tryParse(String s, boolean[] result)
	{
		// result[0] is reset first, so a caller reading it after a false return sees false; the
		// array needs at least one slot.
		result[0] = false;
		if (s == null)
			return false;
		String str = StringUtils.trim(s);
		try
		{
			result[0] = parse(str);
			return true;
		} catch (InvalidItemFormatException exception)
		{
			return false;
		}
	}

	public static String toString(boolean a)
	{
		return !a
				? FalseString
				: TrueString;
	}

	/**
	 * The provider is ignored; the output is always "True" or "False".
	 */
	public static String toStringWithProvider(boolean boolean0, FormatProvider Value)
	{
		return toString(boolean0);
	}

	public static final String FalseString = "False";

	public static final String TrueString = "True";
}
