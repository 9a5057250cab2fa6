/*
 * Turns bytes into a string according to an ECI assignment number: decode maps the number to a
 * code page resolved by Encoding2, with several numbers sharing one decoder, while decodeString
 * first narrows each char of a string to one byte. Numbers without a case return the raw bytes
 * wrapped in an UNKNOWNECI marker instead of throwing.
 */
package com.belvovio.parser.internal.ext.engine.core.internal.encoding;

import com.belvovio.parser.internal.ext.engine.core.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;

/// <summary>
/// Converts the byte strings to Unicode strings
/// </summary>
public class EncodingConverter
{
    /**
     * Fits strings that carry one byte per char, as toBytes keeps only the low 8 bits of each.
     */
    public static String decodeString(int eciIndex, String value)
    {
        return decode(eciIndex, toBytes(value));
    }

    /**
     * Shared cases: 0 and 2; 1, 3 and 16; 5 and 18; 27 and 170. Only 25 and 26 skip the code page
     * lookup and use Encoding2's big-endian Unicode and UTF-8 decoders.
     */
    public static String decode(int eciIndex, byte[] value)
    {
        String result = "";

        // eciIndex is an ECI assignment number
        switch (eciIndex)
        {
			case 0:
			case 2:
				result = decodeWithCharset(437, "IBM437 ", value);
				break;
			
			case 1:
			case 3:
			case 16:
				result = decodeWithCharset(28591, "iso-8859-1", value);
				break;
			
			case 4:
				result = decodeWithCharset(28592, "iso-8859-2", value);
				break;
			
			case 5:
			case 18:
				result = decodeWithCharset(28593, "iso-8859-3", value);
				break;
			
			case 6:
				result = decodeWithCharset(28594, "iso-8859-4", value);
				break;
			
			case 7:
				result = decodeWithCharset(28595, "iso-8859-5", value);
				break;
			
			case 8:
				result = decodeWithCharset(28596, "iso-8859-6", value);
				break;
			
			case 9:
				result = decodeWithCharset(28597, "iso-8859-7", value);
				break;
			
			case 10:
				result = decodeWithCharset(28598, "iso-8859-8", value);
				break;
			
			case 11:
				result = decodeWithCharset(28599, "iso-8859-9", value);
				break;
			
			case 12:
				result = decodeWithCharset(28594, "iso-8859-4", value);
				break;
			
			case 13:
				result = decodeWithCharset(28601, "iso-8859-11", value);
				break;
			
			case 15:
				result = decodeWithCharset(28603, "iso-8859-13", value);
				break;
			
			case 17:
				result = decodeWithCharset(28605, "iso-8859-15", value);
				break;
			
			case 20:
				result = decodeWithCharset(932, "shift_jis", value);
				break;
			
			case 21:
				result = decodeWithCharset(1250, "windows-1250", value);
				break;
			
			case 22:
				result = decodeWithCharset(1251, "windows-1251", value);
				break;
			
			case 23:
				result = decodeWithCharset(1252, "windows-1252", value);
				break;
			
			case 24:
				result = decodeWithCharset(1256, "windows-1256", value);
				break;
			
			case 25:
				result = decodeUtf16BigEndian(value);
				break;
			
			case 26:
				result = decodeUtf8(value);
				break;
			
			case 27:
				result = decodeWithCharset(20127, "us-ascii", value);
				break;
			
			case 170:
				result = decodeWithCharset(20127, "us-ascii", value);
				break;
			
			case 28:
				result = decodeWithCharset(950, "big5", value);
				break;
			
			case 29:
				result = decodeWithCharset(54936, "GB18030", value);
				break;
			
			case 30:
				result = decodeWithCharset(51949, "euc-kr", value);
				break;

			// Any number without its own case, such as 14, 19 or a negative value, ends up here.
			default:
				result = decodeUnknown(eciIndex, value);
				break;
        }

        return result;
    }

    protected static byte[] toBytes(String value)
    {
        byte[] result = new byte[value.length()];
        for (int a = 0; a < value.length(); a++)
			result[a] = (byte)value.charAt(a);
        return result;
    }

    /**
     * Each byte maps to the char of the same value 0..255, so eciIndex 42 with bytes 0x41 0x42
     * yields the header with 42 formatted by IntFormatter using "D6", then "AB", then the closing
     * tag.
     */
    protected static String decodeUnknown(int eciIndex, byte[] value)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<UNKNOWNECI:" + IntFormatter.format(eciIndex, "D6") + ">");
        for (byte b : value) builder.append((char)(b & 0xFF));
        builder.append("</UNKNOWNECI>");
        return builder.toString();
    }

    /**
     * Decodes the whole array with the code page numbered encoding, as Encoding2.getEncoding
     * resolves it.
     */
    protected static String decodeWithCharset(int encoding, String charset, byte[] data)
    {
        return Encoding2.getEncoding(encoding).getString(data, 0, data.length);
    }

    protected static String decodeUtf16BigEndian(byte[] data)
    {
        return Encoding2.getBigEndianUnicode().getString(data, 0, data.length);
    }

    protected static String decodeUtf8(byte[] data)
    {
        return Encoding2.getUTF8().getString(data, 0, data.length);
    }
}
