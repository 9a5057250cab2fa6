/*
 * Formats enum values given as a type plus a long, and tests two such values for equality. format
 * sends G and F to EnumBase.toString, D to decimal formatting, and X to Int64Helper2 with the
 * specifier kept. Any other specifier throws FormatException. The remaining helpers forward to
 * byte and int utilities.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public final class EnumHelper
{
	public static String format(Class<?> type, long value)
	{
		return EnumBase.toString(type, value);
	}

	public static String format(Class<?> type, long value, String format)
	{
		// A null or empty specifier is treated as "G", so it yields the same text as the
		// two-argument overload.
		if (format == null || format.length() == 0)
		{
			format = "G";
		}
		if (StringHelper.compare(format, "G", (short) 5) == 0)
		{
			return format(type, value);
		}
		if (StringHelper.compare(format, "D", (short) 5) == 0)
		{
			return Int64Helper2.format(value);
		}
		if (StringHelper.compare(format, "X", (short) 5) == 0)
		{
			// The specifier itself is passed on, so the case of "X" or "x" reaches formatInt64
			// unchanged.
			return Int64Helper2.format(value, format);
		}
		if (StringHelper.compare(format, "F", (short) 5) == 0)
		{
			return format(type, value);
		}
		throw new FormatException("Invalid Enum Format Specification");
	}

	public static int toUnsignedInt(byte value)
	{
		return ByteFormatter.toInt(value);
	}

	public static int toSignedInt(byte value)
	{
		return UByteHexFormatter.toInt(value);
	}

	public static int hashInt(int value)
	{
		return Int32.getHash(value);
	}

	/**
	 * True only when both classes are non-null, equal and an enum type. Values of different enum
	 * types are never equal, even when both numbers are, for example, 3.
	 */
	public static boolean areEqualValues(Class<?> class1, long value1, Class<?> class2, long value2)
	{
		if (class1 != null && class2 != null && class1.equals(class2) && ObjectCasts.typeOf(class1).isEnum())
		{
			return value1 == value2;
		}
		return false;
	}
}
