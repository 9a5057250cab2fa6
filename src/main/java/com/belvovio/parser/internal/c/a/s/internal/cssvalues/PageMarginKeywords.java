/*
 * Converts between sixteen names and the codes 0 to 15. The names are five starting with "@top-",
 * five with "@bottom-", three with "@left-" and three with "@right-". keywordAt repeats the table
 * order exactly, so a code is just a table position. For example, tryParse("@bottom-center") finds
 * the name at position 7 and stores 7, and keywordAt(7) returns "@bottom-center".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class PageMarginKeywords extends CssKeywordMapper
{
    /**
     * The leading "@" is stored as part of every entry, and keywordAt returns it too. The
     * positions in this list are the codes.
     */
    private static final NameTable keywords = new NameTable(
            "@top-left-corner",
            "@top-left",
            "@top-center",
            "@top-right",
            "@top-right-corner",
            "@bottom-left-corner",
            "@bottom-left",
            "@bottom-center",
            "@bottom-right",
            "@bottom-right-corner",
            "@left-top",
            "@left-middle",
            "@left-bottom",
            "@right-top",
            "@right-middle",
            "@right-bottom");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "@top-left-corner";
            case 1:
                return "@top-left";
            case 2:
                return "@top-center";
            case 3:
                return "@top-right";
            case 4:
                return "@top-right-corner";
            case 5:
                return "@bottom-left-corner";
            case 6:
                return "@bottom-left";
            case 7:
                return "@bottom-center";
            case 8:
                return "@bottom-right";
            case 9:
                return "@bottom-right-corner";
            case 10:
                return "@left-top";
            case 11:
                return "@left-middle";
            case 12:
                return "@left-bottom";
            case 13:
                return "@right-top";
            case 14:
                return "@right-middle";
            case 15:
                return "@right-bottom";
            default:
                // Codes outside 0 to 15 throw ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // Each case copies the table position unchanged into v[0], which must exist.
        switch (keywords.indexOf(StringExtensions.toLowerCase(token)))
        {
            case 0:
                v[0] = 0;
                return true;
            case 1:
                v[0] = 1;
                return true;
            case 2:
                v[0] = 2;
                return true;
            case 3:
                v[0] = 3;
                return true;
            case 4:
                v[0] = 4;
                return true;
            case 5:
                v[0] = 5;
                return true;
            case 6:
                v[0] = 6;
                return true;
            case 7:
                v[0] = 7;
                return true;
            case 8:
                v[0] = 8;
                return true;
            case 9:
                v[0] = 9;
                return true;
            case 10:
                v[0] = 10;
                return true;
            case 11:
                v[0] = 11;
                return true;
            case 12:
                v[0] = 12;
                return true;
            case 13:
                v[0] = 13;
                return true;
            case 14:
                v[0] = 14;
                return true;
            case 15:
                v[0] = 15;
                return true;
            default:
                // Unknown tokens throw ArgumentException, and this method has no path that returns
                // false.
                throw new ArgumentException("value");
        }
    }
}
