/*
 * Maps the four animation direction keywords to codes 0 to 3 in keyword table order, so parsing
 * "alternate" writes 2 and toText(2) returns "alternate".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class AnimationDirection extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("normal", "reverse", "alternate", "alternate-reverse");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "normal";
            case 1: return "reverse";
            case 2: return "alternate";
            case 3: return "alternate-reverse";

            // Codes outside 0 to 3 end here.
            default: throw new ArgumentException("value");
        }
    }


    @Override
    public boolean tryParse(String token, int[] result)
    {
        // The token is normalized before lookup. An unmatched token throws ArgumentException
        // naming "token", and result must have at least one slot.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;
            case 3: result[0] = 3; return true;

            default: throw new ArgumentException("token");
        }
    }
}
