/*
 * Maps the five white-space keywords normal, pre, nowrap, pre-wrap and pre-line to codes 0 to 4 in
 * table order, so "pre-wrap" parses to 3 and toText(3) returns "pre-wrap".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.ported.common.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.ported.common.drawing5.ms.System.StringHelper;

public class WhiteSpace extends CssKeywordMapper
{
    private static final NameTable keywords = new NameTable("normal", "pre", "nowrap", "pre-wrap", "pre-line");

    @Override
    public String toText(int value)
    {
        switch (value)
        {
            case 0: return "normal";
            case 1: return "pre";
            case 2: return "nowrap";
            case 3: return "pre-wrap";
            case 4: return "pre-line";

            // Codes outside 0 to 4 throw.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String token, int[] result)
    {
        // The token is normalized before lookup. result must have a first slot, and any unmatched
        // token throws ArgumentException.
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
