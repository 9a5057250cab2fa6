/*
 * Supplies code page numbers, maps font charset numbers to code pages through a table filled once
 * in the static initializer, and detects a text encoding from a leading byte signature. Detection
 * walks bomSignatures in order and returns the EncodingHelper at the same index of encodings, so
 * the two arrays must stay parallel and in the same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.support;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;

/**
 * Code page constants and byte order mark detection.
 */
public class Encodings {
    public static final int unicodeVersion2 = 2;

    public static final int CP437 = 437;
    public static final int CP850 = 850;

    public static final int UTF16LE = 1200;
    public static final int UTF16BE = 1201;

    public static final int WINDOWS_1252 = 1252;
    public static final int MAC_ROMAN = 10000;

    public static final int UTF32LE = 12000;
    public static final int UTF32BE = 12001;
	
	public static final int UTF7 = 65000;
	public static final int UTF8 = 65001;

	/**
	 * Keyed by charset number; written only by the static block below and then read by
	 * toWindowsCodePage.
	 */
	private static final Dictionary2<Integer, Integer> codePageMap = new Dictionary2<>();

    static {
        codePageMap.addItem(0, WINDOWS_1252); // ANSI_CHARSET
        codePageMap.addItem(1, WINDOWS_1252); // DEFAULT_CHARSET

        codePageMap.addItem(77, MAC_ROMAN); // MAC_CHARSET
        codePageMap.addItem(78, 10001);
        codePageMap.addItem(79, 10003);
        codePageMap.addItem(80, 10008);
        codePageMap.addItem(81, 10002);
        codePageMap.addItem(83, 10005);
        codePageMap.addItem(84, 10004);
        codePageMap.addItem(85, 10006);
        codePageMap.addItem(86, 10081);
        codePageMap.addItem(87, 10021);
        codePageMap.addItem(88, 10029);
        codePageMap.addItem(89, 10007);

        codePageMap.addItem(128, 932); // SHIFTJIS_CHARSET
        codePageMap.addItem(129, 949); // HANGUL_CHARSET
        codePageMap.addItem(130, 1361); // JOHAB_CHARSET
        codePageMap.addItem(134, 936); // GB2312_CHARSET
        codePageMap.addItem(136, 950); // CHINESEBIG5_CHARSET
        codePageMap.addItem(161, 1253); // GREEK_CHARSET
        codePageMap.addItem(162, 1254); // TURKISH_CHARSET
        codePageMap.addItem(163, 1258); // VIETNAMESE_CHARSET
        codePageMap.addItem(177, 1255); // HEBREW_CHARSET
        codePageMap.addItem(178, 1256); // ARABIC_CHARSET
        codePageMap.addItem(186, 1257); // BALTIC_CHARSET
        codePageMap.addItem(204, 1251); // RUSSIAN_CHARSET
        codePageMap.addItem(222, 874); // THAI_CHARSET
        codePageMap.addItem(238, 1250); // EASTEUROPE_CHARSET
        codePageMap.addItem(254, CP437); // PC437_CHARSET
        codePageMap.addItem(255, CP850); // OEM_CHARSET
    }

    // Maps a font charset to its code page, or returns defaultValue when it is unknown.
    public static int toWindowsCodePage(int charset, int defaultValue) {
        // The one-element array receives the value from tryGetValue. Example: charset 204 gives
        // 1251, while a charset absent from the table, such as 2, returns defaultValue unchanged.
        Integer[] out = new Integer[]{0};
		if (codePageMap.tryGetValue(charset, out)) {
			return out[0].intValue();
		}

        return defaultValue;
    }

    /**
     * Handed out by getUtf7Signature without copying, and also the second entry of bomSignatures.
     */
    private static final byte[] utf7Signature = new byte[]{(byte) '+', (byte) '/', (byte) 'v', (byte) '8', (byte) '-'};

    public static byte[] getUtf7Signature() {
        return utf7Signature;
    }

    private static final byte[] utf8Bom = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
    private static final byte[] utf16LeBom = new byte[]{(byte) 0xFF, (byte) 0xFE};
    private static final byte[] utf16BeBom = new byte[]{(byte) 0xFE, (byte) 0xFF};
    private static final byte[] utf32LeBom = new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) 0x00, (byte) 0x00};
    private static final byte[] utf32BeBom = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0xFE, (byte) 0xFF};
    /**
     * Order matters: the four-byte UTF-32 LE mark begins with the two-byte UTF-16 LE mark, so it
     * is listed first and data starting FF FE 00 00 reports UTF-32 LE.
     */
    private static final byte[][] bomSignatures = new byte[][]{utf8Bom, utf7Signature, utf32LeBom, utf32BeBom, utf16LeBom, utf16BeBom};

    /**
     * Entry i is the encoding for bomSignatures[i]; the UTF-32 BE entry is fetched by code page
     * 12001, the value of UTF32BE.
     */
    private static final EncodingHelper[] encodings = new EncodingHelper[]{
            EncodingHelper.getUtf8(), // utf8
            EncodingHelper.getUtf7(), // utf7
            EncodingHelper.getUtf32Le(),// utf32-le
            EncodingHelper.getEncoding(12001), // utf32-be
			EncodingHelper.getUtf16Le(), // utf16-le
			EncodingHelper.getUtf16Be()}; // utf16-be

    // Detects the encoding from a leading signature; its length is stored in bomLengthOut[0].
    public static EncodingHelper detectEncoding(byte[] data, int dataSkip, int[] bomLengthOut) {
        EncodingHelper encoding = null;
        // Cleared first so a null result always comes with a length of zero.
        bomLengthOut[0] = 0;

        // The encoding == null condition ends the walk at the first match.
        for (int i = 0; i < SystemArray.wrap(bomSignatures, 1, true).getLength() && encoding == null; i++) {
            byte[] sign = bomSignatures[i];
            int bomLength = sign.length;

            // dataSkip acts as the count of bytes available, so a longer signature is never
            // compared. Example: data FF FE 41 00 with dataSkip 4 skips the five-byte UTF-7
            // signature, fails UTF-32 LE at the third byte, and matches UTF-16 LE with length 2.
            if (bomLength > dataSkip) {
                continue;
            }

            boolean equals = true;
            for (int k = 0; k < bomLength; k++) {
                // Comparison always starts at data[0], not at any offset.
                if (sign[k] != data[k]) {
                    equals = false;
                    break;
                }
            }

            if (equals) {
                encoding = encodings[i];
                bomLengthOut[0] = bomLength;
            }
        }

        return encoding;
    }
}
