/*
 * Converts between four keywords and the codes 0 to 3. The codes follow keywordAt's order (static
 * 0, relative 1, absolute 2, fixed 3), not the table's alphabetical order. tryParse translates
 * between the two: "fixed" is at table position 1 and is stored as 3, and keywordAt(3) turns that
 * back into "fixed".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class PositionKeywords extends CssKeywordMapper
{
    /**
     * The case labels in tryParse are positions in this list, so its order cannot change without
     * rewriting those cases.
     */
    private static final NameTable keywords = new NameTable("absolute", "fixed", "relative", "static");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "static";
            case 1:
                return "relative";
            case 2:
                return "absolute";
            case 3:
                return "fixed";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // The table is alphabetical; map its index to the keywordAt order.
        switch (keywords.indexOf(StringExtensions.toLowerCase(token)))
        {
            case 0:
                v[0] = 2;
                return true;
            case 1:
                v[0] = 3;
                return true;
            case 2:
                v[0] = 1;
                return true;
            case 3:
                v[0] = 0;
                return true;
            default:
                // Unknown tokens raise ArgumentException.
                throw new ArgumentException("value");
        }
    }
}
