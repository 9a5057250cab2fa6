/*
 * Holds code page number constants, a fixed table that turns small identifiers into code page
 * numbers, and detection of a text encoding from the byte-order preamble at the start of a buffer.
 * The preamble and encoding arrays are parallel, so detectEncoding returns the encoding at the
 * same index as the first preamble that matches.
 */
package com.belvovio.parser.internal.binary.io;

import com.belvovio.parser.internal.core.shared.runtime.internal.collections.AttributeMap;
import com.belvovio.parser.internal.core.shared.runtime.internal.text.CssParser;
import com.belvovio.parser.internal.core.shared.runtime.internal.types.TypeUtils;

public final class CodePages 
{
    public static final int CODE_PAGE_TWO = 2;
    public static final int CODE_PAGE_OEM_437 = 437;
    public static final int CODE_PAGE_OEM_850 = 850;
    public static final int CODE_PAGE_UNICODE_LE = 1200;
    public static final int CODE_PAGE_UNICODE_BE = 1201;
    public static final int CODE_PAGE_WINDOWS_1252 = 1252;
    public static final int CODE_PAGE_MAC_ROMAN = 10000;
    public static final int CODE_PAGE_UTF32_LE = 12000;
    public static final int CODE_PAGE_UTF32_BE = 12001;
    public static final int CODE_PAGE_UTF7 = 65000;
    public static final int CODE_PAGE_UTF8 = 65001;

    private static final AttributeMap codePageMap;

    private final static byte[] utf7Preamble = new byte[] { (byte)'+', (byte)'/', (byte)'v', (byte)'8', (byte)'-' };

    private static final byte[] utf8Preamble =  new byte[] { (byte)0xef, (byte)0xbb, (byte)0xbf };

    private static final byte[] utf16LePreamble = new byte[] { (byte)0xff, (byte)0xfe };

    private static final byte[] utf16BePreamble = new byte[] { (byte)0xfe, (byte)0xff };

    /**
     * Entries are tried first to last and the first match wins; any entry added here needs its
     * encoding at the same index in encodings.
     */
    private static final byte[][] preambles = new byte[][] { utf8Preamble, utf7Preamble, utf16LePreamble, utf16BePreamble };

    private static final CssParser[] encodings = new CssParser[] { CssParser.utf8(), CssParser.utf7(), CssParser.utf16LittleEndian(), CssParser.utf16BigEndian() };

    static {
        codePageMap = new AttributeMap();

        // Identifiers 0 and 1 both map to 1252; identifiers missing from the table fall back to
        // the caller's default in mapCodePage.
        codePageMap.put(0, 1252);
        codePageMap.put(1, 1252);
        codePageMap.put(77, 10000);
        codePageMap.put(78, 10001);
        codePageMap.put(79, 10003);
        codePageMap.put(80, 10008);
        codePageMap.put(81, 10002);
        codePageMap.put(83, 10005);
        codePageMap.put(84, 10004);
        codePageMap.put(85, 10006);
        codePageMap.put(86, 10081);
        codePageMap.put(87, 10021);
        codePageMap.put(88, 10029);
        codePageMap.put(89, 10007);
        codePageMap.put(128, 932);
        codePageMap.put(129, 949);
        codePageMap.put(130, 1361);
        codePageMap.put(134, 936);
        codePageMap.put(136, 950);
        codePageMap.put(161, 1253);
        codePageMap.put(162, 1254);
        codePageMap.put(163, 1258);
        codePageMap.put(177, 1255);
        codePageMap.put(178, 1256);
        codePageMap.put(186, 1257);
        codePageMap.put(204, 1251);
        codePageMap.put(222, 874);
        codePageMap.put(238, 1250);
        codePageMap.put(254, 437);
        codePageMap.put(255, 850);
    }
    
    /**
     * Example: mapCodePage(204, 1252) returns 1251, while mapCodePage(2, 437) returns 437 because
     * 2 is not in the table.
     */
    public static int mapCodePage(int macCode, int defaultCodePage)
    {
        Object value = codePageMap.get(macCode);

        return value != null ? TypeUtils.convert(value, int.class) : defaultCodePage;
    }

	/**
	 * The preamble byte count goes out through preambleLength[0], which is reset to 0 first, so a
	 * null result leaves it at 0. Example: a buffer EF BB BF 41 with length 4 matches the first
	 * preamble, returns the UTF-8 parser and sets preambleLength[0] to 3.
	 */
	public static CssParser detectEncoding(byte[] buffer, int length, int[] preambleLength)
    {
        CssParser encoding = null;
        preambleLength[0] = 0;

        for (int i = 0; i < preambles.length && encoding == null; i++)
        {
            byte[] preamble = preambles[i];
            int preambleLen = preamble.length;

            // Checking preambleLen against length keeps the comparison inside the valid part of
            // buffer.
            if (preambleLen <= length && ArrayHelper2.arePrefixEqual(preamble, buffer, preambleLen))
            {
                encoding = encodings[i];
                preambleLength[0] = preambleLen;
            }
        }

        return encoding;
    }

    /**
     * Returns the shared array itself, so writing into it changes what detectEncoding matches.
     */
    public static byte[] getUtf7Preamble() { return utf7Preamble; }

    private CodePages()
	{
	}
}
