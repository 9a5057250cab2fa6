/*
 * Converts between six keywords and the codes 0 to 5. The table runs from "silent" to "x-loud"
 * rather than alphabetically, and the codes are these positions, so they ascend in the listed
 * order: "soft" is 2 and "loud" is 4. keywordAt repeats the same order.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class VolumeKeywords extends CssKeywordMapper
{
    /**
     * Inserting a name here renumbers every later code, and keywordAt's cases must be shifted to
     * match.
     */
    private static final NameTable keywords = new NameTable("silent", "x-soft", "soft", "medium", "loud", "x-loud");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "silent";
            case 1:
                return "x-soft";
            case 2:
                return "soft";
            case 3:
                return "medium";
            case 4:
                return "loud";
            case 5:
                return "x-loud";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // v needs at least one element. Unmatched tokens reach the default case and throw
        // ArgumentException.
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
            default:
                throw new ArgumentException("value");
        }
    }
}
