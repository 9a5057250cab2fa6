/*
 * Normalizes text escapes and special codes. decodeEncodedBytes replaces byte escapes through a
 * named encoding, with help from hexToBytes. decodeUnicodeEscapes replaces code-point escapes, and
 * expandPercentCodes turns percent codes into symbols. isCjkChar and containsHebrew test character
 * ranges.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;

public final class TextUtils {
	public static boolean isCjkChar(char charCode) {
		// Masking widens the char to a long, and both bounds are inclusive.
		return (charCode & 0xFFFFFFFFL) >= 19968L && (charCode & 0xFFFFFFFFL) <= 195103L;
	}

	public static boolean containsHebrew(String text) {
		for (int j = 0; j < text.length(); j++) {
			int charCode = Base64.charCode(Character.valueOf(text.charAt(j)));
			// Returns at the first char inside the inclusive range, and an empty string gives
			// false.
			if (charCode >= 1424 && charCode <= 1535)
				return true;
		}
		return false;
	}

	// Replaces each M+ escape with the character decoded from its hex bytes in the given encoding.
	public static String decodeEncodedBytes(String text, String fontEncoding) {
		while (StringUtils.contains(text, "\\M+")) {
			// The four hex digits start four characters past the marker and give two bytes, so
			// each escape spans eight characters.
			byte[] encodedBytes = hexToBytes(StringUtils.substring(text, StringUtils.indexOf(text, "\\M+", (short) 4) + 4, 4));
			String translatedChar = StringUtils.valueOf(Encoding2.getEncoding(fontEncoding).decode(encodedBytes));
			text = StringUtils.replaceAt(text, StringUtils.indexOf(text, "\\M+", (short) 4), translatedChar);
			text = StringUtils.remove(text, StringUtils.indexOf(text, "\\M+", (short) 4), 8);
		}
		return text;
	}

	private static byte[] hexToBytes(String hex) {
		// Uses two hex digits per byte, so "0A1F" gives {10, 31}.
		byte[] bytes = new byte[hex.length() / 2];
		for (int j = 0; j < hex.length(); j += 2)
			bytes[j / 2] = Base64.parseByte(StringUtils.substring(hex, j, 2), 16);
		return bytes;
	}

	public static String decodeUnicodeEscapes(String text) {
		if (text == null)
			return StringUtils.EMPTY;
		text = StringUtils.replace(text, "\\U+2205", "∅");
		text = StringUtils.replace(text, "\\u+2205", "∅");
		text = StringUtils.replace(text, "\\U+00B1", "±");
		text = StringUtils.replace(text, "\\u+00B1", "±");
		text = StringUtils.replace(text, "\\U+00B0", "°");
		text = StringUtils.replace(text, "\\u+00B0", "°");
		// Lowercase markers are made uppercase so that one loop handles both, after the three
		// known symbols have been replaced.
		text = StringUtils.replace(text, "\\u+", "\\U+");
		while (StringUtils.contains(text, "\\U+")) {
			String translatedChar = CharHelper.charToString((char) GroupCodeFactory.parseInt(
					StringUtils.substring(text, StringUtils.indexOf(text, "\\U+", (short) 4) + 3, 4), 515));
			text = StringUtils.replaceAt(text, StringUtils.indexOf(text, "\\U+", (short) 4), translatedChar);
			// Each escape is the three-character marker plus four digits, seven characters in all.
			text = StringUtils.remove(text, StringUtils.indexOf(text, "\\U+", (short) 4), 7);
		}
		return text;
	}

	// Expands the %%c, %%d, %%p and %%% codes and drops any other %% code.
	public static String expandPercentCodes(String text) {
		StringAccumulator newText = new StringAccumulator(text);
		newText.replace("%%c", "∅").replace("%%C", "∅");
		newText.replace("%%d", "°").replace("%%D", "°");
		// %%% is replaced before the loop so its % survives. The loop then drops each remaining %%
		// and the character after it.
		newText.replace("%%%", "%");
		newText.replace("%%p", "±").replace("%%P", "±");
		text = newText.toString();
		while (true) {
			int startIndex = StringUtils.indexOf(text, "%%", (short) 4);
			if (startIndex < 0)
				break;
			// The count is clamped at the text end: "ab%%x" loses 3 characters to give "ab", while
			// "ab%%" loses 2.
			text = StringUtils.remove(text, startIndex, MathUtils.min(text.length() - startIndex, 3));
		}
		return text;
	}
	
	private TextUtils() {
	}
}
