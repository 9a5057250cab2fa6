/*
 * Converts between five keywords and the codes 0 to 4. Each code is the keyword's position in the
 * lookup table, which is not alphabetical, and keywordAt lists the same order. So "parent" is 2 in
 * both directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class FrameTargetKeywords extends CssKeywordMapper
{
    /**
     * Keep this order aligned with keywordAt. Changing only one of them breaks the round trip
     * between the two methods.
     */
    private static final NameTable keywords = new NameTable("current", "root", "parent", "new", "modal");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "current";
            case 1:
                return "root";
            case 2:
                return "parent";
            case 3:
                return "new";
            case 4:
                return "modal";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // The matched position is copied unchanged into v[0], which must exist.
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
            default:
                // Unknown tokens end here and raise ArgumentException.
                throw new ArgumentException("value");
        }
    }
}
