/*
 * Pairs the five horizontal alignment keywords left, center, right, leftwards and rightwards with
 * codes 0 to 4 in table order. The code written by tryParse is the table index of the normalized
 * token.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class HorizontalAlignment2 extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("left", "center", "right", "leftwards", "rightwards");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "left";
            case 1: return "center";
            case 2: return "right";
            case 3: return "leftwards";
            case 4: return "rightwards";

            // Codes outside 0 to 4 end here.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // result needs a first slot. Any unmatched token throws ArgumentException, so this method
        // returns only true.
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
