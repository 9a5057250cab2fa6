/*
 * Static helpers that format enum values given as an enum class plus a long by forwarding to Enum,
 * and that hash raw values by their underlying integer type.
 */
package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.internal.c.a.ms.lang.Extensions;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

@Extensions
public final class EnumExtensions {
	public static String toString(Class<?> enum1, long value) {
		return Enum.toString(enum1, value);
	}

	/**
	 * A null or empty format means "G". "G" and "F" both give the plain name-or-number form, "D"
	 * gives the decimal value and "X" is passed on to the Int64 formatter, while anything else
	 * throws FormatException.
	 */
	public static String toString(Class<?> enum1, long value, String format) {
		if (format == null || format.length() == 0) {
			format = "G";
		}

		if (StringExtensions.compare(format, "G", (short) 5) == 0) {
			return toString(enum1, value);
		}

		if (StringExtensions.compare(format, "D", (short) 5) == 0) {
			return Int64Extensions.toString(value);
		}

		if (StringExtensions.compare(format, "X", (short) 5) == 0) {
			return Int64Extensions.toString(value, format);
		}

		if (StringExtensions.compare(format, "F", (short) 5) == 0) {
			return toString(enum1, value);
		}

		throw new FormatException("Invalid Enum Format Specification");
	}

	/**
	 * Instance methods that ignore the provider and use the static overloads.
	 */
	@Deprecated
	public String toString(Class<?> enum1, long value, IFormatProvider provider) {
		return toString(enum1, value);
	}

	@Deprecated
	public String toString(Class<?> enum1, long value, String format, IFormatProvider provider) {
		return toString(enum1, value, format);
	}

	/**
	 * Each getHashCode_ method forwards to the extensions class of the matching underlying type.
	 */
	public static int getHashCode_SByte(byte value) {
		return SByteExtensions.getHashCode(value);
	}

	public static int getHashCode_Byte(byte value) {
		return ByteExtensions.getHashCode(value);
	}

	public static int getHashCode_Int16(short value) {
		return Int16Extensions.getHashCode(value);
	}

	public static int getHashCode_UInt16(int value) {
		return UInt16Extensions.getHashCode(value);
	}

	public static int getHashCode_Int32(int value) {
		return Int32Extensions.getHashCode(value);
	}

	public static int getHashCode_UInt32(long value) {
		return UInt32Extensions.getHashCode(value);
	}

	public static int getHashCode_Int64(long value) {
		return Int64Extensions.getHashCode(value);
	}

	public static int getHashCode_UInt64(long value) {
		return UInt64Extensions.getHashCode(value);
	}

	/**
	 * True only when both classes are non-null and equal, the class is an enum type, and the two
	 * values match.
	 */
	public static boolean equals(Class<?> enumC1, long value1, Class<?> enumC2, long value2) {
		return enumC1 != null && enumC2 != null && enumC1.equals(enumC2) && Operators.typeOf(enumC1).isEnum() && value1 == value2;
	}
}
