/*
 * Converts between the four font weight keywords and codes where normal is 0, bold 1, bolder 2 and
 * lighter 3. This order differs from the keyword table.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class FontWeight extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("bold", "bolder", "lighter", "normal");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "normal";
            case 1: return "bold";
            case 2: return "bolder";
            case 3: return "lighter";

            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // The table puts normal last, so index 3 maps to code 0 and indexes 0 to 2 shift up by
        // one. Parsing "bold" writes 1, which toText(1) turns back into "bold".
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 1; return true;
            case 1: result[0] = 2; return true;
            case 2: result[0] = 3; return true;
            case 3: result[0] = 0; return true;

            default: throw new ArgumentException("token");
        }
    }
}
