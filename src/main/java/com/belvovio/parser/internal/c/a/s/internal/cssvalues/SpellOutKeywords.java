/*
 * Maps "none", "normal" and "spell-out" to the codes 0 to 2 and back. Each code equals the
 * keyword's position in the lookup table, and keywordAt follows the same order.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class SpellOutKeywords extends CssKeywordMapper
{
    /**
     * Keep this order matching keywordAt, because a position here is the code for the same name
     * there.
     */
    private static final NameTable keywords = new NameTable("none", "normal", "spell-out");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "none";
            case 1:
                return "normal";
            case 2:
                return "spell-out";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // Writes the position into v[0], which must exist, so tryParse("normal") stores 1. Any
        // other result throws ArgumentException.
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
            default:
                throw new ArgumentException("token");
        }
    }
}
