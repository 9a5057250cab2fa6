/*
 * Maps small integer codes to Windows code page numbers through a static dictionary filled once at
 * class load. It also holds byte-order-mark arrays beside a six-entry encoding list. getCodePage
 * does the lookup and falls back to a caller-supplied default.
 */
package com.belvovio.parser.internal.c.a.s.internal.textio;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.comparison.EncodingResolver;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

/** Methods and properties to get Windows code page */
public class CodePages
{
	private static final Dictionary<Integer, Integer> codePages;
	private static final byte[] utf7Bom = new byte[] { 0x2B, 0x2F, 0x76, 0x38, 0x2D };
	private static final byte[] utf8Bom = new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
	private static final byte[] utf16LeBom = new byte[] { (byte) 0xFF, (byte) 0xFE };
	private static final byte[] utf16BeBom = new byte[] { (byte) 0xFE, (byte) 0xFF };
	private static final byte[] utf32LeBom = new byte[] { (byte) 0xFF, (byte) 0xFE, 0x00, 0x00 };
	private static final byte[] utf32BeBom = new byte[] { 0x00, 0x00, (byte) 0xFE, (byte) 0xFF };
	/**
	 * Both bomTable and encodings hold six entries. utf32LeBom comes before utf16LeBom, whose two
	 * bytes it begins with, so a first-match scan in this order would not stop at the shorter
	 * mark.
	 */
	private static final byte[][] bomTable = new byte[][] { utf8Bom, utf7Bom, utf32LeBom, utf32BeBom, utf16LeBom, utf16BeBom };
	private static final AsciiEncoding[] encodings = new AsciiEncoding[] { AsciiEncoding.getUtf8(), AsciiEncoding.getUtf7(), AsciiEncoding.getUtf32(), EncodingResolver.getEncoding(12001), AsciiEncoding.getUnicode(), AsciiEncoding.getBigEndianUnicode() };

	static
	{
		codePages = new Dictionary<Integer, Integer>();
		// Codes 0 and 1 both map to 1252; unmapped codes fall through to the caller's default.
		codePages.addItem(0, 1252);
		codePages.addItem(1, 1252);
		codePages.addItem(77, 10000);
		codePages.addItem(78, 10001);
		codePages.addItem(79, 10003);
		codePages.addItem(80, 10008);
		codePages.addItem(81, 10002);
		codePages.addItem(83, 10005);
		codePages.addItem(84, 10004);
		codePages.addItem(85, 10006);
		codePages.addItem(86, 10081);
		codePages.addItem(87, 10021);
		codePages.addItem(88, 10029);
		codePages.addItem(89, 10007);
		codePages.addItem(128, 932);
		codePages.addItem(129, 949);
		codePages.addItem(130, 1361);
		codePages.addItem(134, 936);
		codePages.addItem(136, 950);
		codePages.addItem(161, 1253);
		codePages.addItem(162, 1254);
		codePages.addItem(163, 1258);
		codePages.addItem(177, 1255);
		codePages.addItem(178, 1256);
		codePages.addItem(186, 1257);
		codePages.addItem(204, 1251);
		codePages.addItem(222, 874);
		codePages.addItem(238, 1250);
		codePages.addItem(254, 437);
		codePages.addItem(255, 850);
	}

	/**
	 get codepage. 
	 
	 @param unicodeCodePage The code to look up.
	 @param defaultCodePage The default code page.
	 @return The mapped Windows code page, or the default code page if none is mapped.
	*/
	public static int getCodePage(int unicodeCodePage, int defaultCodePage)
	{
		Integer[] tempVar = new Integer[] { 0 };
		// tryGetValue writes into tempVar[0], and that value is returned only when the key was
		// found: getCodePage(128, 850) returns 932, getCodePage(2, 850) returns 850.
		boolean tempVar2 = codePages.tryGetValue(unicodeCodePage, tempVar);
		int result = tempVar[0];
		if (tempVar2)
		{
			return result;
		}
		else
		{
			return defaultCodePage;
		}

	}

	/**
	 gets the utf7 bom.
	 
	 @return The BOM byte sequenxe
	*/
	public static byte[] getUtf7Bom()
	{
		// Returns the shared static array, not a copy, so callers must not change its bytes;
		// XmlStringWriter writes it ahead of UTF-7 output that has no preamble.
		return utf7Bom;
	}
}
