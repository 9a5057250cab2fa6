/*
 * Character and string tests for parsed text: script detection by Unicode range, digit and number
 * checks, single-character search, reversal and whitespace trimming. Every method is static, and
 * all except trimBoth walk the string one character at a time through StringExtensions.
 */
package com.belvovio.parser.internal.text;

import com.belvovio.parser.internal.c.a.p.internal.util.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.util.ValueParser;
import com.belvovio.parser.internal.c.a.p.internal.lang.Context;
import com.belvovio.parser.internal.c.a.p.internal.lang.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.lang.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.lang.StringExtensions;

/**
 * Utils for strings.
 *
 */
public class TextUtil extends ObjectBase {
	/**
	 * The 26 lowercase ASCII letters, at index 0 for a through 25 for z.
	 */
	public static ItemList<String> latinLetters = new ItemList<String>(
			new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
					"t", "u", "v", "w", "x", "y", "z" });

	public TextUtil(Context context) {
	}

	public TextUtil() {
		construct(this);
	}

	protected static void construct(TextUtil textUtil) {
	}

	public static boolean containsSpace(String value) {
		// Only U+0020 counts; tabs and newlines are not treated as spaces here.
		for (int i = 0, __end = value.length(); i < __end; i++) {
			if (Convert2.stringEquals(StringExtensions.substring(value, i, 1), " "))
				return true;
		}
		return false;
	}

	public static int indexOfSpace(String value) {
		for (int i = 0, __end = value.length(); i < __end; i++) {
			if (Convert2.stringEquals(StringExtensions.substring(value, i, 1), " "))
				return i;
		}
		return -1;
	}

	/**
	 * Check is unicode char format in right-to-left(RTL)
	 * 
	 * @param unicodeValue
	 *                         unicode char value
	 * @return true if RTL format
	 */
	public static boolean isRtl(int unicodeValue) {
		return isArabic(unicodeValue) || isHebrew(unicodeValue);
	}

	public static boolean isArabic(int unicodeValue) {
		// Covers the Arabic, Arabic Supplement and Arabic Presentation Forms A and B blocks.
		if ((unicodeValue >= 0x0600 && unicodeValue <= 0x06FF) || (unicodeValue >= 0x0750 && unicodeValue <= 0x077F)
				|| (unicodeValue >= 0xFB50 && unicodeValue <= 0xFDFF)
				|| (unicodeValue >= 0xFE70 && unicodeValue <= 0xFEFF)) {
			return true;
		}
		return false;
	}

	public static boolean isHebrew(int unicodeValue) {
		if (unicodeValue >= 0x0590 && unicodeValue <= 0x05FF) {
			return true;
		}
		return false;
	}

	public static boolean isCjk(int unicodeValue) {
		// The parameter is a full code point, so ranges above 0xFFFF, such as the CJK extensions,
		// match only when the caller has combined surrogate pairs.
		if ((unicodeValue >= 0x4E00 && unicodeValue <= 0x9FFF)
				|| (unicodeValue >= 0x3000 && unicodeValue <= 0x303F)
				|| (unicodeValue >= 0x3400 && unicodeValue <= 0x4DBF)
				|| (unicodeValue >= 0x20000 && unicodeValue <= 0x2A6DF)
				|| (unicodeValue >= 0x2A700 && unicodeValue <= 0x2B73F)
				|| (unicodeValue >= 0x2B740 && unicodeValue <= 0x2B81F)
				|| (unicodeValue >= 0x2B820 && unicodeValue <= 0x2CEAF)
				|| (unicodeValue >= 0xF900 && unicodeValue <= 0xFAFF)) {
			return true;
		}
		if (unicodeValue >= 0x2F800 && unicodeValue <= 0x2FA1F) {
			return true;
		}
		return false;
	}

	public static boolean containsChar(String value, String c) {
		for (int i = 0, __end = value.length(); i < __end; i++) {
			if (Convert2.stringEquals(StringExtensions.substring(value, i, 1), c))
				return true;
		}
		return false;
	}

	public static boolean isNumeric(String value) {
		final int length = value.length();
		{
			int i = 0;
			final int end = value.length();
			for (; i < end; i++) {
				String character = StringExtensions.substring(value, i, 1);
				// A leading minus is skipped when more characters follow, and every other
				// character must be a digit. So -12 passes, while -, 1.5, 1,000 and 1 2 fail.
				if (!(i == 0 && Convert2.stringEquals(character, "-") && length > 1)
						&& (!isDigit(Convert2.toInt(StringExtensions.get_Item(value, i)))
								|| Convert2.stringEquals(character, " ") || Convert2.stringEquals(character, ",")
								|| Convert2.stringEquals(character, "."))) {
					return false;
				}
			}
		}
		// Reached only after the loop, so an empty string, which skips the loop, is rejected here.
		if (value.length() == 0) {
			return false;
		}
		return true;
	}

	public static boolean isPlainNumber(String value) {
		String first = StringExtensions.substring(value, 0, 1);
		// Rejects leading zeros except the single 0, and anything of 12 or more characters
		// including the sign. For example, 007 fails while 0 and -5 pass.
		if (isNumeric(value) && (!Convert2.stringEquals(first, "0")
				|| Convert2.stringEquals(first, "0") && value.length() == 1) && value.length() < 12) {
			return true;
		}
		return false;
	}

	public static boolean isDigit(int unicodeValue) {
		// For non-negative codes, XOR with 0x30 yields 0 to 9 only for 0x30 to 0x39. Every other
		// code keeps a higher bit or a low nibble of 10 or more.
		return (unicodeValue ^ 0x30) < 10;
	}

	public static boolean containsHebrew(String value) {
		final int length = value.length();
		for (int i = 0; i < length; i++) {
			if (isHebrew(Convert2.toInt(StringExtensions.get_Item(value, i)))) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsDigit(String value) {
		final int length = value.length();
		for (int i = 0; i < length; i++) {
			if (isDigit(Convert2.toInt(StringExtensions.get_Item(value, i)))) {
				return true;
			}
		}
		return false;
	}

	public static String reverse(String value) {
		String result = "";
		for (int i = 0, __end = value.length(); i < __end; i++) {
			result = StringExtensions.substring(value, i, 1) + result;
		}
		return result;
	}

	public static boolean hasValue(String value) {
		// True whenever ValueParser.parse returns something other than null.
		if (!Convert2.areEqual(ValueParser.parse(value), (java.lang.Object) null)) {
			return true;
		}
		return false;
	}

	public static boolean isWhitespaceAt(String value, int i) {
		Object code = StringExtensions.get_Item(value, i);
		// Codes 9 to 13 are tab, line feed, vertical tab, form feed and carriage return; 32 is the
		// space.
		if (Convert2.toInt(code) > 8 && Convert2.toInt(code) < 14) {
			return true;
		}
		return Convert2.areEqual(code, 32);
	}

	public static String trimStart(String value) {
		int i = 0;
		final int _length = value.length();
		while (i < _length && isWhitespaceAt(value, i)) {
			i++;
		}
		if (i > 0) {
			// The third argument is a length, matching the single-character reads elsewhere, so
			// the remaining _length - i characters are kept.
			return StringExtensions.substring(value, i, _length - i);
		}
		return value;
	}

	public static String trimEnd(String value) {
		int _length = value.length();
		int i = 0;
		while (i < _length && isWhitespaceAt(value, _length - i - 1)) {
			i++;
		}
		if (i > 0) {
			return StringExtensions.substring(value, 0, _length - i);
		}
		return value;
	}

	public static String trimBoth(String value) {
		// String.trim strips every character up to U+0020, a wider set than isWhitespaceAt, so
		// trimBoth can remove characters that trimStart and trimEnd keep.
		return value.trim();
	}

}
