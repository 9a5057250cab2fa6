/*
 * Converts font details between FontFace markup and FontData, carrying the PANOSE value as hex
 * text on the markup side and as a 10-byte array on the data side.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.FontFace;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class FontFaceConverter
{
	public static FontData toFontData(FontFace fontFace) {

		if (fontFace == null) return new FontData((String)null);
		String panose = fontFace.getPanose();
		byte[] panose10 = null;
		// Null or empty text leaves the array null; otherwise at least 20 characters are needed,
		// or charAt throws.
		if (panose != null && !"".equals(panose)) {
			panose10 = new byte[10];

			// Each byte is written as two hex digits
			for(int i = 0; i < panose10.length; ++i) {
				// The first digit of a pair is the high nibble, so "2B" gives 2*16+11 = 43.
				panose10[i] = (byte)((hexDigitValue(panose.charAt(i * 2)) & 255) << 4 | hexDigitValue(panose.charAt(i * 2 + 1)) & 255);
			}
		}

		return new FontData(fontFace.getTypeface(), fontFace.getCharset(), fontFace.getPitchFamily(), 0, panose10);
	}

	/**
	 * Compares ASCII codes for '0'-'9', 'A'-'F' and 'a'-'f', and throws for anything else.
	 */
	private static byte hexDigitValue(char digit) {
		if (digit <= 57) {
			if (digit >= 48) {
				return (byte)(digit - 48);
			}
		} else if (digit <= 70) {
			if (digit >= 65) {
				return (byte)(digit - 65 + 10);
			}
		} else if (digit >= 97 && digit <= 102) {
			return (byte)(digit - 97 + 10);
		}

		throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Not hex value.");
	}

	public static void copyFontDataLazy(IFontData fontData, DelegateCallback<FontFace> callback) {
		if (fontData == null) return;
		// The callback runs only for non-null data, so no FontFace is fetched when nothing will be
		// copied.
		copyFontData(fontData, callback.invoke());
	}

	public static void copyFontData(IFontData fontData, FontFace fontFace) {
		if (fontData == null) {
			// Null data clears only the typeface; charset, pitch family and PANOSE keep their
			// values.
			fontFace.setTypeface("");
		} else {
			String name = fontData.getFontName();
			if (name == null) name = "";
			fontFace.setTypeface(name);
			writeFontDataBytes((FontData) fontData, fontFace);
		}
	}

	private static void writeFontDataBytes(FontData fontData, FontFace fontFace) {
		byte[] panose = fontData.getPanose();
		// Without PANOSE bytes the old PANOSE text stays, but charset and pitch family are still
		// written.
		if (panose != null) {
			String stringPanose = StringHelper.format("{0:x2}{1:x2}{2:x2}{3:x2}{4:x2}{5:x2}{6:x2}{7:x2}{8:x2}{9:x2}"
					, new Object[]{(Object) panose[0], (Object) panose[1], (Object) panose[2], (Object) panose[3]
					, (Object) panose[4], (Object) panose[5], (Object) panose[6], (Object) panose[7]
					, (Object) panose[8], (Object) panose[9]});
			fontFace.setPanose(stringPanose);
		}

		fontFace.setCharset(fontData.getCharset());
		fontFace.setPitchFamily(fontData.getPitchFamily());
	}

}
