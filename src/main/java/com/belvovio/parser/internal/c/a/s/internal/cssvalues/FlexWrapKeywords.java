/*
 * Maps three keywords to the codes 0 to 2 in both directions, where each code equals the keyword's
 * position in the lookup table. So tryParse("wrap-reverse") stores 2 in v[0], and keywordAt(2)
 * returns "wrap-reverse".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

public class FlexWrapKeywords extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("nowrap", "wrap", "wrap-reverse");

    @Override
    public String keywordAt(int index)
    {
        switch (index)
        {
            case 0:
                return "nowrap";
            case 1:
                return "wrap";
            case 2:
                return "wrap-reverse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] v)
    {
        // v must have at least one element. An unmatched token reaches the default case and
        // throws, so on that path v[0] keeps its old value.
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
                throw new ArgumentException("value");
        }
    }
}
