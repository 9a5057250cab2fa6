/*
 * Converts between the four layout height keywords and codes 0 to 3 that match their table
 * positions, so tryParse and toText undo each other. For example, "max-height" parses to 2 and
 * toText(2) gives "max-height".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class LayoutHeightType extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("inline-line-height", "block-line-height", "max-height", "grid-height");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "inline-line-height";
            case 1: return "block-line-height";
            case 2: return "max-height";
            case 3: return "grid-height";

            // Codes outside 0 to 3 throw.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // result must have at least one slot. An unmatched token throws ArgumentException naming
        // "token" instead of returning false.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2:  result[0] = 2; return true;
            case 3: result[0] = 3; return true;

            default: throw new ArgumentException("token");
        }
    }
}
