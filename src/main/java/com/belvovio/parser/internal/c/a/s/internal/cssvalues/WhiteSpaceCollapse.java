/*
 * Converts between the keywords collapse, preserve and preserve-breaks and codes 0 to 2 that match
 * their table positions, so toText and tryParse undo each other.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class WhiteSpaceCollapse extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("collapse", "preserve", "preserve-breaks");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "collapse";
            case 1: return "preserve";
            case 2: return "preserve-breaks";

            // Codes outside 0 to 2 throw.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // The normalized token's table index is written to result[0], which must exist. Any
        // unmatched token throws ArgumentException instead of returning false.
        switch (keywords.indexOf(StringHelper.normalize(token)))
        {
            case 0: result[0] = 0; return true;
            case 1: result[0] = 1; return true;
            case 2: result[0] = 2; return true;

            default: throw new ArgumentException("value");
        }
    }
}
