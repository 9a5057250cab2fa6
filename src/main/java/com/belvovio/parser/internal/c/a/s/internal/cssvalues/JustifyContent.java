/*
 * Maps the five flex justification keywords to codes 0 to 4 in keyword table order. toText returns
 * a code's keyword, and tryParse writes a normalized token's table index into result[0], so
 * "space-between" becomes 3.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class JustifyContent extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("flex-start", "flex-end", "center", "space-between", "space-around");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "flex-start";
            case 1: return "flex-end";
            case 2: return "center";
            case 3: return "space-between";
            case 4: return "space-around";

            // Codes outside 0 to 4 throw.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // result must have a first slot. An unmatched token throws ArgumentException, so false is
        // never returned.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;
            case 3: result[0] = 3; return true;
            case 4: result[0] = 4; return true;

            default: throw new ArgumentException("value");
        }
    }
}
