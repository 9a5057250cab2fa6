/*
 * Converts between the keywords mix and repeat and the codes 0 and 1 in table order, so toText(1)
 * returns "repeat" and parsing "repeat" writes 1.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class ImageCombineMode extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("mix", "repeat");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "mix";
            case 1: return "repeat";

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
