/*
 * Static helpers that parse and format short values through Int16Parser and NumberFormatter, plus
 * one that packs a short into an int. When no provider is given, the current NumberFormatInfo is
 * used. The try-parse helper returns its value through the first element of an array.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.util;

import com.belvovio.parser.internal.lib.port.imaging.internal.globalization.NumberFormatInfo;
import com.belvovio.parser.internal.lib.port.imaging.internal.numbers.Int16Parser;
import com.belvovio.parser.internal.lib.port.imaging.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.lib.port.imaging.system.IFormatProvider;

/**
 * Parsing and formatting helpers for short values.
 */
public final class DrawParams
{
	/**
	 * Puts the 16-bit pattern of value in both halves of the int. For example, 1 gives 0x00010001
	 * (65537), and -2 gives 0xFFFEFFFE because the shifted value is sign-extended into the same
	 * bits.
	 */
	public static int toPackedInt(short value) {
		return (value & 0xFFFF) | (value << 16);
	}

	public static short parseShort(String s) {
		return Int16Parser.parse(s);
	}

	public static short parseShort(String s, int styles, IFormatProvider provider) {
		return Int16Parser.parse(s, styles, provider);
	}

	public static String formatShort(short value) {
		return NumberFormatter.formatInt16(null, value, NumberFormatInfo.getCurrentInfo());
	}

	public static String formatShort(short value, IFormatProvider formatProvider) {
		return NumberFormatter.formatInt16(null, value, formatProvider);
	}

	public static String formatShort(short value, String format) {
		return NumberFormatter.formatInt16(format, value, NumberFormatInfo.getCurrentInfo());
	}

	public static String formatShort(short value, String format, IFormatProvider formatProvider) {
		return NumberFormatter.formatInt16(format, value, formatProvider);
	}

	/**
	 * Catches any parse exception, writes 0 into result[0] and returns false; result needs at
	 * least one element.
	 */
	public static boolean tryParseShort(String s, int styles, IFormatProvider provider, short[] result) {
		try {
			result[0] = parseShort(s, styles, provider);
			return true;
		} catch (Exception ignored) {
			result[0] = (short) 0;
			return false;
		}
	}

	public static boolean tryParseShort(String s, short[] result) {
		// Uses the fixed styles value 7 and the current NumberFormatInfo.
		return tryParseShort(s, 7,
				NumberFormatInfo.getCurrentInfo(), result);
	}
}
