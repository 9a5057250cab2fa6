/*
 * Converts between border-box, padding-box and content-box and the codes 0 to 2. The codes follow
 * the keyword table order, so each code matches its table index.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class BoxArea extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("border-box", "padding-box", "content-box");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "border-box";
            case 1: return "padding-box";
            case 2: return "content-box";

            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // Unmatched tokens throw ArgumentException instead of returning false. result[0] is
        // written only on a match, and result must have at least one slot.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;

            default: throw new ArgumentException("value");
        }
    }
}
