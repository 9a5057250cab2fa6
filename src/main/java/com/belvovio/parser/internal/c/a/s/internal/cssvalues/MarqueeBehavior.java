/*
 * Maps the marquee keywords scroll, slide and alternate to the codes 0 to 2 in table order.
 * tryParse writes the normalized token's table index into result[0], and toText reverses it.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class MarqueeBehavior extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("scroll", "slide", "alternate");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "scroll";
            case 1: return "slide";
            case 2: return "alternate";

            // Codes outside 0 to 2 throw.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // Unknown tokens throw ArgumentException naming "token", and result must have a first
        // slot.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;

            default: throw new ArgumentException("token");
        }
    }
}
