/*
 * Pairs the keywords reverse and forward with the codes 0 and 1. Reverse comes first, so parsing
 * "forward" writes 1 and toText(1) returns "forward".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class PlayDirection extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("reverse", "forward");
    
    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "reverse";
            case 1: return "forward";

            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // The token is normalized before lookup. Any other token throws ArgumentException naming
        // "token", and result must have at least one slot.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;

            default: throw new ArgumentException("token");
        }
    }
}
