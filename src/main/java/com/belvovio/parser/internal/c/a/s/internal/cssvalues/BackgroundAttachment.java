/*
 * Pairs the keywords scroll and fixed with the codes 0 and 1. tryParse writes the table index of
 * the normalized token into result[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class BackgroundAttachment extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("scroll", "fixed");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "scroll";
            case 1: return "fixed";

            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // Any token other than the two keywords throws ArgumentException, so callers never get
        // false from here. result must have at least one slot.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;

            default: throw new ArgumentException("value");
        }
    }
}
