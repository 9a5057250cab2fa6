/*
 * Converts between four keywords and the codes 0 to 3 in both directions. The table order, which
 * is not alphabetical, is the code order, and keywordAt repeats it. So tryParse("move") stores 2,
 * and keywordAt(2) returns "move".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class ScrollKeywords extends CssKeywordMapper
{
    /**
     * Reordering this list renumbers the codes tryParse produces, and keywordAt must be changed to
     * match.
     */
    private static final NameTable keywords = new NameTable("scrollbar", "panner", "move", "marquee");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "scrollbar";
            case 1:
                return "panner";
            case 2:
                return "move";
            case 3:
                return "marquee";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // The token passes through StringExtensions.toLowerCase first, and v must have at least
        // one element.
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
            default:
                // Unknown tokens throw ArgumentException.
                throw new ArgumentException("value");
        }
    }
}
