/*
 * Maps four keyword strings to the integer codes 0 to 3 and back. keywordAt turns a code into its
 * keyword, and tryParse turns a token into a code written to v[0]. Both use the order of the
 * keywords table, so tryParse(keywordAt(i)) stores i.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class AspectFitKeywords extends CssKeywordMapper
{
    /**
     * This is the lookup table for tryParse, and its positions are the codes. Reordering it means
     * reordering keywordAt's cases to match.
     */
    private static final NameTable keywords = new NameTable("fill", "hidden", "meet", "slice");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "fill";
            case 1:
                return "hidden";
            case 2:
                return "meet";
            case 3:
                return "slice";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // The token passes through StringExtensions.toLowerCase before the lookup, and v must hold
        // at least one element. Any position other than 0 to 3 throws ArgumentException.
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
                throw new ArgumentException("value");
        }
    }
}
