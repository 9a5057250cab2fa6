/*
 * Classifies characters by code point for line-breaking work and turns text into XML-safe strings.
 * getCharType sorts a character into one of five numeric categories and falls back on the space
 * predicates, which build on each other: isAnySpace joins isSpace and isNonBreakingSpace.
 * escapeXml keeps printable ASCII, replaces the three markup characters with named entities and
 * sends every other UTF-16 unit through toHexEntity.
 */
package com.belvovio.parser.internal.c.a.s.internal.linebreak2;

import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextReverser;
import com.belvovio.parser.internal.rendering.CharSource;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class CharUtils
{
    // Returns a numeric category for the character
    public static int getCharType(int ch)
    {
        // Categories are 1 for newline, 4 for tab, space and carriage return, 2 for NUL, 0 for any
        // other character isAnySpace accepts, and 3 for everything else. For example, 160 reaches
        // the fallback and gives 0, while ' ' is caught by the switch first and gives 4.
        switch (ch)
        {
            case '\n':
                return 1;
            case '\t':
            case ' ':
            case '\r':
                return 4;
            case 0:
                return 2;
        }
        return isAnySpace(ch) ? 0 : 3;
    }

    public static boolean isSpace(int ch)
    {
        return ch == ' ' || isUnicodeSpace(ch);
    }

    public static boolean isZeroWidth(int ch)
    {
        return ch == 8203 || ch == 8288 || ch == 65279;
    }

    public static boolean isUnicodeSpace(int ch)
    {
        return ((ch >= 8192) && (ch <= 8203)) || ch == 12288;
    }

    /**
     * This overlaps isUnicodeSpace at 12288 and isZeroWidth at 8288 and 65279, so one character
     * can satisfy several predicates.
     */
    public static boolean isNonBreakingSpace(int ch)
    {
        return ch == 160 || ch == 8239 || ch == 12288 || ch == 8288 || ch == 65279;
    }

    public static boolean isAsciiSpace(int ch)
    {
        return ch == ' ' || ch == 160;
    }

    public static boolean isAnySpace(int ch)
    {
        return isSpace(ch) || isNonBreakingSpace(ch);
    }

    public static boolean isLineBreak(int ch)
    {
        return ch == '\n' || ch == '\r' || ch == 0x85 || ch == 0x2028 || ch == 0x2029;
    }

    public static String toHexEntity(int ch)
    {
        TextBuilder sb = new TextBuilder();
        // Four hex digits for BMP values and six above 0xFFFF; for example 0x1F600 gives
        // "&#x01F600;".
        int n = ch > 0xffff ? 6 : 4;

        // Digits are collected from the lowest nibble upwards
        for (int i = 0; i < n; ++i)
        {
            int nibble = (ch & 0x0f);
            char ch2 = nibble < 10 ? (char)('0' + nibble) : (char)('A' + (nibble - 10));
            sb.append(ch2);
            // For example, 0x41 yields the nibbles 1, 4, 0, 0, collected as "1400" and reversed to
            // "0041", giving "&#x0041;".
            ch >>= 4;
        }

        return StringHelper.concat(new String[]{"&#x", TextReverser.instance.reverse(sb.toString()), ";"});
    }

    public static String escapeXml(String input)
    {
        TextBuilder sb = new TextBuilder();
        if (input != null)
        {
            for (int i = 0; i < input.length(); ++i)
            {
                char ch = input.charAt(i);
                // Only 0x20 to 0x7E are copied directly. Control characters such as newline and
                // every non-ASCII unit become four-digit hex entities, with each half of a
                // surrogate pair encoded on its own.
                if (ch >= 0x20 && ch < 0x7f)
                {
                    switch (ch)
                    {
                        case '<':
                            sb.append("&lt;");
                            break;
                        case '>':
                            sb.append("&gt;");
                            break;
                        case '&':
                            sb.append("&amp;");
                            break;
                        default:
                            sb.append(ch);
                            break;
                    }
                }
                else
                {
                    sb.append(toHexEntity(ch));
                }
            }
        }
        return sb.toString();
    }

    public static boolean equalSequences(CharSource s1, CharSource s2)
    {
        // Checking length first ensures the loop never indexes past the end of the shorter
        // sequence.
        if (s1.length() != s2.length())
            return false;

        int n = s1.length();
        for (int i = 0; i < n; ++i)
        {
            if (s1.charAt(i) != s2.charAt(i))
                return false;
        }
        return true;
    }
}
