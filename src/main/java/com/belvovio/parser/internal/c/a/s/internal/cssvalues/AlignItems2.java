/*
 * Converts between the five flex alignment keywords and the codes 0 to 4. toText gives a code's
 * keyword, and tryParse writes a token's code to result[0]. Code n and table index n name the same
 * keyword, so center is 2 in both directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class AlignItems2 extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("flex-start", "flex-end", "center", "baseline", "stretch");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "flex-start";
            case 1: return "flex-end";
            case 2: return "center";
            case 3: return "baseline";
            case 4: return "stretch";

            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // result needs at least one slot. A token not in the table throws ArgumentException rather
        // than returning false.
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
