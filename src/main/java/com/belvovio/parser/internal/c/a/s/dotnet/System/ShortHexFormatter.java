/*
 * Static helpers for 16-bit short values: ordering, equality, hashing, and parsing and formatting
 * through ShortParser and NumberFormatter, with either a given provider or the current
 * NumberFormatInfo.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.globalization.NumberFormatInfo;
import com.belvovio.parser.internal.c.a.s.internal.numbers.NumberFormatter;
import com.belvovio.parser.internal.c.a.s.internal.numbers.ShortParser;

public final class ShortHexFormatter  {

	public static int compare(short a, short b) {
    	if (a < b) return -1;
        else if (a > b) return 1;
        return 0;
    }

    /**
     * Null counts as smaller than any value and gives 1; a non-null argument must be exactly a
     * Short, or ArgumentException is thrown.
     */
    public static int compareToObject(short thisValue, Object value) {
        if (value == null) return 1;
        else if (value.getClass() != Short.class) throw new ArgumentException("Object must be of type Int16");
        short v = ValueConverter.toShort(value);
        if (thisValue < v) return -1;
        else if (thisValue > v) return 1;
        return 0;
    }

    public static boolean areEqual(short a, short b) {
        return a == b;
    }

    public static int getHashCode(short s) {
        int v = s;
        // Combines the low 16 bits with the value shifted left 16, so 1 gives 65537 and -1 gives
        // -1 because sign extension fills the high half.
        return (v & 0xffff) | (v << 16);
    }

    public static short parseInt16(String value, int style, XmlNodeAdapter provider) { return ShortParser.parse(value, style, provider); }

	
	public static String toStringDefault(short s) {
    	return NumberFormatter.format(null, s, NumberFormatInfo.getCurrent());
    }

	public static String toStringWithProvider(short s, XmlNodeAdapter provider) {
		return NumberFormatter.format(null, s, provider);
	}
	
	public static String toStringWithFormat(short s, String format) {
		return NumberFormatter.format(format, s, NumberFormatInfo.getCurrent());
	}
	
	public static String toStringWithFormatProvider(short s, String format, XmlNodeAdapter provider) {
		return NumberFormatter.format(format, s, provider);
	}
	
	/**
	 * Any parse exception is swallowed: result[0] is set to 0 and false is returned; result needs
	 * at least one slot.
	 */
	public static boolean tryParseInt16(String value, int style, XmlNodeAdapter provider, short[] result) {
		try {
			result[0] = parseInt16(value, style, provider); return true;
		} catch (Exception e) {
			result[0] = 0;
			return false;
		}
	}

	public static boolean tryParseInt16Default(String value, short[] result) {
		// Uses style value 7 and the current NumberFormatInfo.
		return tryParseInt16(value, 7, NumberFormatInfo.getCurrent(), result);
	}
	
}
