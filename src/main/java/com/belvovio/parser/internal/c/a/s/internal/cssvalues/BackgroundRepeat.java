/*
 * Turns the four background repeat keywords into codes, and codes back into keywords, in an order
 * that differs from the keyword table: repeat-x is 0, repeat-y is 1, repeat is 2 and no-repeat is
 * 3.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class BackgroundRepeat extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("repeat", "repeat-x", "repeat-y", "no-repeat");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "repeat-x";
            case 1: return "repeat-y";
            case 2: return "repeat";
            case 3: return "no-repeat";

            default: throw new ArgumentException("value");
        }
    }


    @Override
    public boolean tryParse(String token, int[] result)
    {
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            // Table index 0 is "repeat", which maps to code 2, so parsing "repeat" writes 2 and
            // toText(2) returns "repeat" again. Indexes 1 and 2 shift down to codes 0 and 1.
            case 0: result[0] = 2; return true;
            case 1: result[0] = 0; return true;
            case 2: result[0] = 1; return true;
            case 3: result[0] = 3; return true;

            default: throw new ArgumentException("token");
        }
    }
}
